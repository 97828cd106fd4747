/*
 * Dialog button handler that resets the settings through the navigator with the argument "reset",
 * then dismisses the dialog, whichever button fired.
 */
package com.uc.setting;

import android.content.DialogInterface;

final class ResetDialogListener implements
        DialogInterface.OnClickListener {

    private SettingController navigator;

    ResetDialogListener(SettingController navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        navigator.resetSettings("reset");
        dialog.dismiss();
    }
}
