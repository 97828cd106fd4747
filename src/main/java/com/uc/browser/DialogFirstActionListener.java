/*
 * Button listener that runs the ItemEntry action's onShow first and then dismisses the dialog, so
 * the action runs while it is still open.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class DialogFirstActionListener implements DialogInterface.OnClickListener {
    private ItemEntry dialog;

    DialogFirstActionListener(ItemEntry itemEntry) {
        this.dialog = itemEntry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.action.onShow();
        dialog.dismiss();
    }
}
