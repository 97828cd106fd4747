/*
 * Dialog button handler that puts a home-screen shortcut for this app on the launcher, named by
 * app_name_dot with the bbicon icon, and then closes the dialog.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.hi.R;

final class CreateShortcutClickListener implements DialogInterface.OnClickListener {
   private MainBrowserController owner;

   CreateShortcutClickListener(MainBrowserController owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Context context = this.owner.browserActivity;

      try {
         String name = context.getString(R.string.app_name_dot);
         // A null launch intent or any other failure lands in the empty catch, so no shortcut is
         // made but the dialog still closes.
         Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
         launchIntent.setAction("android.intent.action.MAIN");
         launchIntent.addCategory("android.intent.category.LAUNCHER");
         launchIntent.addFlags(270532608);
         StreamUtils.installShortcut(context, name, Intent.ShortcutIconResource.fromContext(context, R.drawable.bbicon),
               launchIntent);
      } catch (Exception e) {
      }

      dialog.dismiss();
   }
}
