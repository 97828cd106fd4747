/*
 * Merges queued message ids into one status-bar notification, which is always posted and cancelled
 * under id Integer.MAX_VALUE, with tag "trumpet" on SDK 5 and above. enqueue builds the
 * notification lazily, appends an id and makes it the shown one. dequeue removes the shown id and
 * then either refreshes the notification or cancels it. mPending holds the ids in arrival order
 * and mCurrent indexes the one displayed, or is -1 after the queue empties.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.uc.browser.hi.R;

import java.util.ArrayList;

public final class NotificationQueue {
    private NotificationManager mNm;
    private Context mContext;
    private PendingIntent mContentIntent;
    private Notification mNotification;
    private ArrayList mPending;
    private int mCurrent;

    public NotificationQueue(Context context, PendingIntent contentIntent) {
        mContext = context;
        mContentIntent = contentIntent;
        mNm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mPending = new ArrayList();

    }

    /**
     * The title shows the pending count, the body shows the text MessageCenter returns for the
     * current id, and the time row shows the current time. Re-posting under the same id replaces
     * the earlier notification.
     */
    private void updateNotification() {
        mNotification.contentView.setTextViewText(R.id.title,
                String.format(StringResources.getInstance().getString(579),
                        mPending.size()));
        String text = MessageCenter.getInstance().getText(
                (Integer) mPending.get(mCurrent));
        mNotification.contentView.setTextViewText(R.id.preContent, text);
        String dateTime = StringUtil.getCurrentTime();
        mNotification.contentView.setTextViewText(R.id.title_time, dateTime);

        if (Build.VERSION.SDK_INT < 5) {
            mNm.notify(Integer.MAX_VALUE, mNotification);
        } else {
            mNm.notify("trumpet", Integer.MAX_VALUE, mNotification);
        }
    }

    /**
     * Removes and returns the shown id, or -1. For example, with pending [7, 9] and mCurrent 1, it
     * returns 9; the size drops to 1, so mCurrent moves to 0 and 7 is shown. Called before any
     * enqueue, mCurrent starts at 0 with an empty list, so it returns -1, sets mCurrent to -1 and
     * cancels.
     */
    public final int dequeue() {
        int id;

        if (mCurrent == -1) {
            id = -1;
        } else {
            if (mPending.size() > 0) {
                id = ((Integer) mPending.get(mCurrent));
                mPending.remove(mCurrent);
            } else {
                id = -1;
            }
            if (mCurrent == mPending.size()) {
                --mCurrent;
            }
            if (mPending.size() <= 0) {
                clear();
            } else {
                updateNotification();
            }
        }

        return id;
    }

    public final void enqueue(int msg) {
        if (mNotification == null) {
            mNotification = new Notification();
            RemoteViews contentView = new RemoteViews(mContext
                    .getPackageName(), R.layout.uzone_sys_notification);
            mNotification.contentView = contentView;
            mNotification.contentIntent = mContentIntent;
            mNotification.icon = R.drawable.bcmsg;
            mNotification.defaults |= Notification.DEFAULT_SOUND;
        }

        // The new id goes at the end of the list and its index becomes mCurrent, so the newest
        // message is shown.
        mCurrent = mPending.size();
        mPending.add(Integer.valueOf(msg));
        mNotification.tickerText = StringResources.getInstance().getString(576);

        updateNotification();
    }

    /**
     * mCurrent is not reset here; the next enqueue sets it again.
     */
    public final void clear() {
        if (Build.VERSION.SDK_INT < 5) {
            mNm.cancel(Integer.MAX_VALUE);
        } else {
            mNm.cancel("trumpet", Integer.MAX_VALUE);
        }
        mPending.clear();
    }
}
