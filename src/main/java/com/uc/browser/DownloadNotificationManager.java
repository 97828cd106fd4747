package com.uc.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.uc.browser.hi.R;

import java.util.HashMap;

// Shows the progress of download tasks as system notifications.
public final class DownloadNotificationManager {
	private Context context;

	// for managing notifications
	private NotificationManager notificationManager;

	// map from the task id to its notification
	private HashMap notifications = new HashMap();



	// action of the intent that opens the browser
	private String action = null;

	// Constructor, get the notification manager.
	public DownloadNotificationManager(Context context, String action) {
		this.context = context;
		this.action = action;
		this.notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Return the notification of the task with id. Unless state is -1, a missing
	// notification or one with another layout is cancelled and replaced by a new one.
	private Notification obtainNotification(int id, byte state) {
		Notification notification = (Notification) notifications.get(id);
		// With state -1 this only looks up, so it may return null and showProgress then shows
		// nothing.
		if (state != -1 && (notification == null || 
				// check if the notification is the correct type
				(notification != null && notification.contentView.getLayoutId() !=
					R.layout.downlaod_sys_notification))) {
			notification = new Notification();
			// cancel removes the id from the map, so the put must follow it or the new
			// notification would be dropped.
			cancel(id);
			notifications.put(id, notification);
		}
		return notification;
	}

	// put some more extras to the provided intent
	private static void putTaskExtras(int id, boolean cancellable, Intent intent) {
		intent.putExtras(new Bundle());
		// pass the task id in the intent for any action which is taken
		intent.putExtra("taskid", id);
		// mark the intent if it can be cancelled when the notification is
		// clicked
		intent.putExtra("cancellable", cancellable);
	}

	// cancel all notifications
	public final void cancelAll() {
		try {
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			// The map is kept if cancelAll throws.
			notifications.clear();
		} catch (Exception e) {
		}
	}

	// cancel the notification with id
	public final void cancel(int id) {
		try {
			// The tag and SDK split must match those used by notify, or the shown notification is
			// not cancelled.
			if (Build.VERSION.SDK_INT < 5)
				notificationManager.cancel(id);
			else
				notificationManager.cancel("NotificationMgr", id);
		} catch (Throwable e) {
		}
		// Removing the entry even after a failed cancel makes the containsKey check in
		// showProgress skip notify for this id.
		notifications.remove(id);
	}

	// Show notification for the task with id, and show the
	// task name in the notification.
	public final void showProgress(int id, String taskName, int progress,
			String speed, boolean hasError, boolean notifyTaskName,
			byte state, boolean isMacOS1) {
		// the progress shown by the bar, never negative
		int barProgress = progress < 0 ? 0 : progress;

		Notification notification =
			obtainNotification(id, state);
		if (notification == null)
			return;

		RemoteViews content = new RemoteViews(
				context.getPackageName(),
				R.layout.downlaod_sys_notification);
		// Empties the container before the bar chosen for this call is added.
		content.removeAllViews(R.id.downloadProgressBarContainer);

		RemoteViews progressBarView;
		if (!hasError) {
			progressBarView = new RemoteViews(
					context.getPackageName(), 
					R.layout.download_notif_progress_layout);
		} else {
			progressBarView = new RemoteViews(
					context.getPackageName(),
					R.layout.download_notif_progress_error_layout);
		}

		content.addView(
				R.id.downloadProgressBarContainer,
				progressBarView);
		content.setTextViewText(R.id.downloadTaskName, taskName);
		// update the progress bar
		progressBarView.setProgressBar(
				R.id.downloadProgressBar, 100,
				barProgress, false);

		// sync the content
		notification.contentView = content;

		// determine if the task can be cancelled
		boolean canCancel = hasError || progress >= 100;

		// Any failure here is swallowed, leaving the notification in the map with its new content
		// but not posted.
		try {
			// the intent
			Intent intent = new Intent();
			intent.setAction(action);
			intent.setClassName(context.getPackageName(),
					ActivityBrowser.class.getName());

			// start the activity in a new task
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// A task is cancellable only when failed or at 100% or more.
			putTaskExtras(id, canCancel, intent);
			// The task id as request code gives each task its own PendingIntent, and
			// FLAG_UPDATE_CURRENT refreshes its extras on every call.
			notification.contentIntent = PendingIntent.getActivity(
					context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// update the status icon and text
			if (!hasError) {
				// Progress of 100 or more counts as finished, and the speed text is replaced by
				// the completion string.
				if (progress < 100) {
					notification.icon = R.drawable.download_notif_downloading_icon;
					notification.contentView.setImageViewResource(
							R.id.downloadStateIcon,
							R.drawable.download_notif_downloading);
				} else {
					notification.icon = R.drawable.download_notif_finish_icon;
					notification.contentView.setImageViewResource(
							R.id.downloadStateIcon,
							R.drawable.download_notif_complete);
					speed = context.getString(R.string.download_notif_complete_text);
				}
			} else {
				notification.icon = R.drawable.download_notif_failed_icon;
				notification.contentView.setImageViewResource(
						R.id.downloadStateIcon,
						R.drawable.doanload_notif_failed);
			}

			// State 1 shows the pause icon over any downloading, finished or failed icon.
			if (state == 1) {
				notification.contentView.setImageViewResource(
						R.id.downloadStateIcon,
						R.drawable.download_notif_pause);
			}

			// The text uses the raw progress while the bar uses the clamped one, so -5 prints
			// "-5%" with an empty bar.
			notification.contentView.setTextViewText(
					R.id.downloadSpeedText, progress + "%");
			notification.contentView.setTextViewText(
					R.id.downloadRemainingTime, speed);
			// add pause/resume button
			if (Build.VERSION.SDK_INT >= 14
					&& isMacOS1) {
				// don't show button by default
				notification.contentView.setViewVisibility(
						R.id.downloadButton, View.GONE);

				// States 101 and 0 get a pause button and state 1 a resume button. Any other state
				// keeps it hidden.
				if (state == 101
						|| state == 0) {
					// set the click listener
					Intent i = new Intent(
							"com.uc.browser.buttonClickDownloadNotification_Pause");
					// Addressed to this package, so the manifest receiver gets it on newer Android.
					i.setPackage(context.getPackageName());
					putTaskExtras(id, false, i);
					// The distinct actions keep the pause and resume broadcasts from replacing
					// each other, though both use the task id.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							context, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					// set drawable 
					notification.contentView.setImageViewResource(
							R.id.downloadButton,
							R.drawable.download_pause_button);

					notification.contentView.setOnClickPendingIntent(
							R.id.downloadButton,
							pendingIntent);

					notification.contentView.setViewVisibility(
							R.id.downloadButton, View.VISIBLE);
				} else if (state == 1) {
					// set the click listener
					Intent i = new Intent(
							"com.uc.browser.buttonClickDownloadNotification_Resume");
					// Addressed to this package, so the manifest receiver gets it on newer Android.
					i.setPackage(context.getPackageName());
					putTaskExtras(id, false, i);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							context, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

					// set drawable
					notification.contentView.setImageViewResource(
							R.id.downloadButton,
							R.drawable.download_start_button);

					notification.contentView.setOnClickPendingIntent(
							R.id.downloadButton,
							pendingIntent);
					notification.contentView.setViewVisibility(
							R.id.downloadButton, View.VISIBLE);
				}	
			}

			// the ticker text
			if (notifyTaskName) {
				// show it in statusbar
				notification.tickerText = taskName;
			}
			if (notifications.containsKey(id)) {
				// make sure a notify call doesn't come in after the
				// notification is cancelled.
				if (Build.VERSION.SDK_INT < 5) {
					// Tag and SDK split must match cancel so that a later cancel finds this
					// notification.
					this.notificationManager.notify(id, notification);
				} else {
					this.notificationManager.notify(
							"NotificationMgr", id, notification);
				}
			}
		} catch (Throwable e) {
		}
	}
}
