/*
 * Confirms the brightness dialog: it calls disableAndSave, stores brightness as progress + 25,
 * then cancels the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.SeekBar;

import unnamed.SettingsManager;

final class SeekBarConfirmListener implements DialogInterface.OnClickListener {
    private SeekBar seekBar;

    SeekBarConfirmListener(SeekBar progressSeekBar) {
        this.seekBar = progressSeekBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsManager.getInstance().disableAndSave();
        // The same +25 offset as the live preview in FontSizeSeekListener, so the saved value
        // matches what the user saw.
        SettingsManager.getSettings().setBrightness(this.seekBar.getProgress() + 25);
        dialog.cancel();
    }
}
