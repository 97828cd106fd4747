/*
 * Puts this service in the foreground with an ongoing notification that opens ActivityBrowser, and
 * takes it down again in onDestroy. enable() must have set the static flag in this process before
 * the service is created. onCreate either invokes startForeground through reflection or calls
 * setForeground(true) and posts the notification itself. onDestroy picks its own path by whether
 * the reflected stop method was found. Both paths use the same notification id, so the cancel in
 * onDestroy removes what onCreate posted.
 */
package com.uc.browser.crash;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.uc.browser.ActivityBrowser;

import java.lang.reflect.Method;

public class NotificationService extends Service {
   private static final Class[] startForegroundSignature;
   private static final Class[] stopForegroundSignature;
   private static ActivityManager activityManager;
   /**
    * Process-wide switch read by onCreate; it starts false and only enable() sets it, so enable()
    * has to run before the service is started.
    */
   private static boolean enabled;
   private NotificationManager notificationManager;
   /**
    * Argument arrays reused for the reflective calls; their sizes match the two lookup signatures.
    */
   private Object[] startForegroundArgs;
   private Object[] stopForegroundArgs;
   private Method startForegroundMethod;
   private Method stopForegroundMethod;


   static {
      Class[] stopSignature = new Class[1];
      stopSignature[0] = Boolean.TYPE;
      stopForegroundSignature = stopSignature;
      Class[] startSignature = new Class[2];
      startSignature[0] = Integer.TYPE;
      startSignature[1] = Notification.class;
      startForegroundSignature = startSignature;
      activityManager = null;
      enabled = false;
   }

   public NotificationService() {
      this.startForegroundArgs = new Object[2];
      this.stopForegroundArgs = new Object[1];
   }

   public static void enable() {
      enabled = true;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      if(!enabled) {
         // the service was started without being enabled, so the whole process goes away
         this.stopSelf();
         Process.killProcess(Process.myPid());
      } else {
         this.notificationManager = (NotificationManager)this.getSystemService("notification");
         if(Build.VERSION.SDK_INT < 18) {
            // older platforms: startForeground/stopForeground are resolved by reflection
            try {
               // A lookup that throws leaves its field null, and then onCreate falls back to
               // notify and onDestroy to cancel. From SDK 18 up no lookup is made at all, so both
               // methods take the fallback.
               this.startForegroundMethod = this.getClass().getMethod("startForeground", startForegroundSignature);
               this.stopForegroundMethod = this.getClass().getMethod("stopForeground", stopForegroundSignature);
            } catch (Throwable ignored) {
            }
         }

         try {
            Notification notification = new Notification(0, null, System.currentTimeMillis());
            Intent launchIntent = new Intent(this, ActivityBrowser.class);
            notification.setLatestEventInfo(this, "ActivityBrowser", "Now running", PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
            // FLAG_NO_CLEAR
            notification.flags |= 32;
            if(this.startForegroundMethod != null) {
               this.startForegroundArgs[0] = 123456;
               this.startForegroundArgs[1] = notification;

               try {
                  this.startForegroundMethod.invoke(this, this.startForegroundArgs);
               } catch (Throwable ignored) {
               }
            } else if(this.notificationManager != null) {
               this.setForeground(true);
               this.notificationManager.notify(123456, notification);
            }

            // The activity manager is cached once in the static field and shared by later
            // instances; an exception earlier in this block skips the caching.
            if(activityManager == null) {
               activityManager = (ActivityManager)this.getSystemService("activity");
            }
         } catch (Throwable ignored) {
         }
      }

   }

   @Override
   public void onDestroy() {
      if(this.stopForegroundMethod != null) {
         // true as the single argument asks stopForeground to remove the notification as well as
         // leave the foreground.
         this.stopForegroundArgs[0] = Boolean.TRUE;

         try {
            this.stopForegroundMethod.invoke(this, this.stopForegroundArgs);
         } catch (Throwable ignored) {
         }
      } else if(this.notificationManager != null) {
         this.notificationManager.cancel(123456);
         this.setForeground(false);
      }

      super.onDestroy();
   }

   @Override
   public void onStart(Intent intent, int startId) {}

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // 1 is START_STICKY, asking the system to recreate the service if its process is killed; the
      // recreated service goes through onCreate's enabled check again.
      return 1;
   }

   @Override
   public boolean onUnbind(Intent intent) {
      return false;
   }
}
