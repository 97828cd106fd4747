/*
 * Whichever button was pressed, posts DIALOG_CONFIRMED to the shared window handler before
 * dismissing the dialog.
 */
package com.uc.browser.homepage;

import android.content.DialogInterface;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      BaseWindowHandler.handler.postDelayed(MessageIds.DIALOG_CONFIRMED);
      dialog.dismiss();
   }
}
