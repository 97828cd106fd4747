/*
 * Records the statistic key h10 and dismisses the dialog, whichever button was pressed.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.StatCollector;

final class DismissClickListener3 implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      StatCollector.recordSecondary("h10");
      dialog.dismiss();
   }
}
