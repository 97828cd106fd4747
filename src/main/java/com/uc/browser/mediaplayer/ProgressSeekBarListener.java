/*
 * Couples the progress seek bar to playback. Dragging seeks the player at once when canSeek allows
 * it, and every progress change rewrites the elapsed time text.
 */
package com.uc.browser.mediaplayer;

import android.widget.SeekBar;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private UcMediaPlayer player;


    ProgressSeekBarListener(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        if (this.player.mediaPlayer != null) {
            if ((fromUser) && (this.player.canSeek)) {
                this.player.mediaPlayer.seekTo(progress);
            }
            // Programmatic updates from PlayerHandler's 500 ms sync also arrive here, keeping the
            // time text current.
            this.player.currentTimeView.setText(UcMediaPlayer.formatTime(progress));
        }
    }


    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Only reports the end of a drag to the host; the seeking already happened during the
        // drag.
        player.controller.handleAction(7);
    }
}
