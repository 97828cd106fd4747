/*
 * On any dialog button, hands the owner's pending widget to the widget center as the focus widget.
 * It then clears the pending widget so it is applied only once, and dismisses the dialog.
 */
package com.uc.browser.homepage;

import android.content.DialogInterface;

final class FocusRestoreClickListener implements DialogInterface.OnClickListener {
   private HomePageController owner;


   FocusRestoreClickListener(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      if(this.owner.pendingWidget != null) {
         this.owner.widgetCenter.setFocusWidget(this.owner.pendingWidget);
         this.owner.pendingWidget = null;
      }

      dialog.dismiss();
   }
}
