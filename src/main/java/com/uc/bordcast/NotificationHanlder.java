/*
 * Handles the pause and resume buttons of the download notification, and connectivity changes.
 * When DownloadManager has no live instance, the work goes to RemoteDownloadService as a service
 * intent that carries the action. Otherwise the manager is called directly, with the task looked
 * up from the "taskid" extra. On a connectivity change, work happens only when a connection exists
 * and auto-resume is allowed; the service then gets a resume-all action, or the live manager is
 * called.
 */
package com.uc.bordcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.jcore.download.service.RemoteDownloadService;

import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.StringUtil;

public class NotificationHanlder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 String strAction = intent.getAction();
	        if (strAction.equals("com.uc.browser.buttonClickDownloadNotification_Pause")
	                || strAction.equals("com.uc.browser.buttonClickDownloadNotification_Resume")) {
	            // A missing extra gives -1. The id is later narrowed to short, so values outside
	            // -32768..32767 wrap; for example, 65536 becomes 0.
	            int id = intent.getIntExtra("taskid", -1);
	            // With no manager instance, the same action and task id are handed to
	            // RemoteDownloadService to act on.
	            if (DownloadManager.peekInstance() == null) {
	                Intent i = new Intent(context, RemoteDownloadService.class);
	                i.setAction(strAction);
	                i.putExtra("taskid", id);
	                context.startService(i);
	            } else {
	                // Pause calls setItemEnabled(task, true) and resume calls expandItem(task),
	                // both on the task found by the narrowed id.
	                if (strAction.equals("com.uc.browser.buttonClickDownloadNotification_Pause")) {
	                    DownloadTask task = DownloadManager.peekInstance().findItem((short) id);
	                    DownloadManager.peekInstance().setItemEnabled(task, true);
	                } else {
	                    DownloadTask task = DownloadManager.peekInstance().findItem((short) id);
	                    DownloadManager.peekInstance().expandItem(task);
	                }
	            }
	        } else if (intent.getAction().equals(
	                "android.net.conn.CONNECTIVITY_CHANGE")) {
	            // Both checks must pass; the resume-all service intent is sent only when no
	            // manager instance exists.
	            if (StringUtil.isConnected(context)) {
	                if (StringUtil.isAutoResumeAllowed(context)) {
	                    if (DownloadManager.peekInstance() == null) {
	                        Intent i = new Intent(context, RemoteDownloadService.class);
	                        i.setAction("com.uc.browser.resumeall");
	                        context.startService(i);
	                    } else {
	                        DownloadManager.peekInstance().unlockOrientation();
	                    }
	                }
	            }
	        }
	}

}
