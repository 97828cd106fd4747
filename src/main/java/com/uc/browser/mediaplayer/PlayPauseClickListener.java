/*
 * Handles taps on the play button. If playing, it pauses. If prepared, it plays. Otherwise it
 * shows loading and prepares a fresh player. A host action is sent before the toggle and a stat
 * after it.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {

    private UcMediaPlayer player;


    PlayPauseClickListener(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void onClick(View view) {
        player.controller.handleAction(6);
        if (this.player.isPlaying) {
            this.player.pause();
            // With wasPaused set, a recreated surface only shows the controls instead of preparing
            // a new player.
            this.player.wasPaused = true;
        } else {
            if (this.player.isPrepared) {
                this.player.play();
            } else {
                try {
                    player.showLoading();
                    player.setPlayButtonState(2);
                    player.preparePlayer();
                } catch (Exception e) {
                }
            }
        }
        player.controller.sendStat("v03");
    }

}
