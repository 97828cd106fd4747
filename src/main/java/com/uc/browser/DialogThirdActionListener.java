package com.uc.browser;

import android.content.DialogInterface;

final class DialogThirdActionListener implements DialogInterface.OnClickListener {
    private ItemEntry dialog;

    DialogThirdActionListener(ItemEntry itemEntry) {
        this.dialog = itemEntry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Negative button: runs onHide, the same action a back-key cancel runs.
        this.dialog.action.onHide();
        dialog.dismiss();
    }
}
