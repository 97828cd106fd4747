/*
 * Handles the dialog's confirm button by deleting the owner's pending widget, if one is set, and
 * then dismissing the dialog.
 */
package com.uc.browser.homepage;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
   private HomePageController owner;

   ConfirmDialogListener(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      if(this.owner.pendingWidget != null) {
         this.owner.deleteWidget(this.owner.pendingWidget);
      }

      // The dialog is dismissed even when there was no pending widget.
      dialogInterface.dismiss();
   }
}
