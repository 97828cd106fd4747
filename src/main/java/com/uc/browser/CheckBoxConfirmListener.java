package com.uc.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

import unnamed.SettingsManager;

final class CheckBoxConfirmListener implements DialogInterface.OnClickListener {
    private CheckBox checkBox;
    private ItemEntry dialog;

    CheckBoxConfirmListener(CheckBox checkBox2, ItemEntry itemEntry) {
        this.checkBox = checkBox2;
        this.dialog = itemEntry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.checkBox.isChecked()) {
            // A ticked box sets save-password mode 2 (save without asking) before the action runs;
            // an unticked box leaves the mode as it was.
            SettingsManager.getSettings().setSavePassword(2);
        }
        this.dialog.action.onShow();
        dialog.dismiss();
    }
}
