/*
 * Calls onHide on the stored ItemEntry's action when the dialog it is attached to is cancelled,
 * and does nothing more.
 */
package com.uc.browser;

import android.content.DialogInterface;

final class ActionItemDismissListener implements DialogInterface.OnCancelListener {
    private ItemEntry item;
    ActionItemDismissListener(ItemEntry item) {
        this.item = item;
    }
    @Override
    public final void onCancel(DialogInterface dialog) {
        this.item.action.onHide();
    }
}
