/*
 * Calls onShow on the stored ItemEntry's action when the dialog button is pressed, then dismisses
 * the dialog it was pressed in.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class ActionItemConfirmListener implements DialogInterface.OnClickListener {
    private ItemEntry item;
    ActionItemConfirmListener(ItemEntry item) {
        this.item = item;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        item.action.onShow();
        dialog.dismiss();
    }
}
