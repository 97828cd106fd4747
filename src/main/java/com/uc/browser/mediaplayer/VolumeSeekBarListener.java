/*
 * Applies the volume bar's value to the music stream only when a drag ends, then refreshes the bar
 * and icon. Changes made during the drag are ignored.
 */
package com.uc.browser.mediaplayer;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private UcMediaPlayer player;


    VolumeSeekBarListener(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
    }


    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        player.controller.handleAction(5);
        // Flag 4 is FLAG_PLAY_SOUND, so the new level gives an audible cue.
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(),
                4);
        player.refreshVolume();
    }
}
