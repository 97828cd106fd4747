package com.uc.browser;

import android.content.DialogInterface;

final class DialogSecondActionListener implements DialogInterface.OnClickListener {
    private ItemEntry dialog;

    DialogSecondActionListener(ItemEntry itemEntry) {
        this.dialog = itemEntry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neutral button: runs the item's onTap action, then closes the dialog.
        this.dialog.action.onTap();
        dialog.dismiss();
    }
}
