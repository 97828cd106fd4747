/*
 * Handles intents raised by the app's own notification: a lazily created single instance clears
 * that notification, then asks MainBrowserController, through a message, to open the URL the
 * intent carries.
 */
package com.uc.browser;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import com.uc.browser.hi.R;

import unnamed.MessageIds;

public final class AppNotificationHandler {
   private static AppNotificationHandler instance = null;
   /**
    * Resolved once, when the single instance is built, so ActivityBrowser.getInstance() must
    * already be non-null on the first getInstance() call.
    */
   private NotificationManager notificationManager = (NotificationManager)ActivityBrowser.getInstance().getApplicationContext()
         .getSystemService("notification");

   private AppNotificationHandler() {
   }

   public static AppNotificationHandler getInstance() {
      if(instance == null) {
         instance = new AppNotificationHandler();
      }

      return instance;
   }

   public final void handleAppNotification(Intent intent) {
      // Skip intents relaunched from history
      if(intent != null && (intent.getFlags() & 1048576) == 0
            && "app_notification".equals(intent.getStringExtra("intent_param_key")) && ActivityBrowser.getInstance() != null) {
         try {
            if(this.notificationManager != null) {
               // The tag-and-id cancel overload exists only from API level 5, so older platforms
               // cancel by id alone.
               if(Build.VERSION.SDK_INT < 5) {
                  this.notificationManager.cancel(R.drawable.bcmsg);
               } else {
                  this.notificationManager.cancel("tag_app_notification", R.drawable.bcmsg);
               }
            }
         } catch (Exception e) {
         }

         String url = intent.getStringExtra("app_notification_url");
         MainBrowserController.getInstance();
         MainBrowserController.sendMessageWithObject(MessageIds.OPEN_NOTIFICATION_URL, 0, 0, url);
      }
   }
}
