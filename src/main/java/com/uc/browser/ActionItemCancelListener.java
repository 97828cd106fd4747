/*
 * Runs the tap callback of one ItemEntry's action when the dialog button is pressed, then closes
 * that dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class ActionItemCancelListener implements DialogInterface.OnClickListener {
    private ItemEntry item;
    ActionItemCancelListener(ItemEntry item) {
        this.item = item;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.item.action.onTap();
        dialog.dismiss();
    }
}
