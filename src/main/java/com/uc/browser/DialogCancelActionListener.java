package com.uc.browser;

import android.content.DialogInterface;

final class DialogCancelActionListener implements DialogInterface.OnCancelListener {
    private ItemEntry dialog;

    DialogCancelActionListener(ItemEntry itemEntry) {
        this.dialog = itemEntry;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The dialog is already closing on cancel, so this only runs the onHide action.
        this.dialog.action.onHide();
    }
}
