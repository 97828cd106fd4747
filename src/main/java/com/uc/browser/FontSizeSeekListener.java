/*
 * Sets the activity's screen brightness live from a seek bar and records stat "s107" when a drag
 * starts; releasing the bar does nothing.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

import unnamed.StatCollector;

final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private Context context;

    FontSizeSeekListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The context must be an Activity. Adding 25 means progress 0 gives brightness 25, the
        // same offset SeekBarConfirmListener saves.
        MainBrowserController.setScreenBrightness((Activity) this.context, progress + 25);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        StatCollector.recordSecondary("s107");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
