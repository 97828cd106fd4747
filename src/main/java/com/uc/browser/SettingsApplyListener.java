/*
 * Writes the options chosen in a multi-choice dialog when it is confirmed. Two of the options are
 * compared with the values they had when the dialog opened.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.MessageIds;
import unnamed.SettingsManager;

final class SettingsApplyListener implements DialogInterface.OnClickListener {
    private MainBrowserController owner;
    private boolean[] checks; private boolean initialState1; private boolean initialState2;
    SettingsApplyListener(MainBrowserController mbc, boolean[] flags, boolean initial1, boolean initial2) {
        this.owner = mbc;
        this.checks = flags;
        this.initialState1 = initial1;
        this.initialState2 = initial2;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // checks needs at least three entries, and the first one is written every time.
        SettingsManager.getSettings().setVolumeKeyZoom(this.checks[0]);
        if (this.checks[1] != this.initialState1) {
            // Volume-key paging is 1 when checks[1] is set, else 0, and is written only when it
            // differs from its opening value.
            SettingsManager.getSettings().setVolumePageFilp(!this.checks[1] ? 0 : 1);
        }
        // Only a change in the third option posts OPTION_CHANGED, so confirming with it unchanged
        // sends nothing.
        if (this.checks[2] != this.initialState2) {
            MainBrowserController.sendEmptyMessage(MessageIds.OPTION_CHANGED);
        }
        dialog.dismiss();
    }
}
