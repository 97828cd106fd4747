/*
 * When a dialog is dismissed, clears the owner's pending navigation state and then shows any
 * dialog the owner had deferred, in that order.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
   private MainBrowserController owner;

   DialogDismissListener(MainBrowserController owner) {
      this.owner = owner;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      MainBrowserController.resetPendingNavigation(this.owner);
      MainBrowserController.showDeferredDialog(this.owner);
   }
}
