/*
 * Applies the two check boxes of a dialog when its button is pressed, storing their choices in the
 * settings and then asking the controller to go back.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.uc.browser.hi.R;

import unnamed.SettingsManager;
import unnamed.StatCollector;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    private MainBrowserController owner;
    private CheckBox clearCheckBox;
    private boolean historyEnabled;
    private CheckBox keepCheckBox;
    ClearHistoryListener(MainBrowserController mbc, CheckBox clearCheck, boolean historyOn, CheckBox keepCheck) {
        this.owner = mbc;
        this.clearCheckBox = clearCheck;
        this.historyEnabled = historyOn;
        this.keepCheckBox = keepCheck;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This branch runs only when the first box is checked. With history on, history saving is
        // switched off. Otherwise, and only for the clear-history box id, the controller's visible
        // flag is set and a stat is decremented.
        if (this.clearCheckBox.isChecked()) {
            if (this.historyEnabled) {
                SettingsManager.getSettings().setNeedSaveHistoryRecord(false);
            } else if (this.clearCheckBox.getId() == R.id.uc_custom_dialog_clear_history_checkbox) {
                MainBrowserController.setVisibleFlag(this.owner);
                StatCollector.decrementStat(StatCollector.keyEvent158);
            }
        }
        // The keep box is saved whether or not the first box is checked, and onBackCommand runs
        // last so the settings are stored first.
        SettingsManager.getSettings().setNeverTipsExit(this.keepCheckBox.isChecked());
        this.owner.onBackCommand();
    }
}
