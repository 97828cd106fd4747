/*
 * Toggles the overlay controls when the video area is tapped. It shows them only if they are
 * hidden and the player is prepared, and otherwise hides them.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class ControlsToggleClickListener implements View.OnClickListener {

    private UcMediaPlayer player;


    ControlsToggleClickListener(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void onClick(View view) {
        if ((!this.player.isControlsVisible()) && (this.player.isPrepared)) {
            this.player.showControls();
            return;
        }
        this.player.hideControls();
    }

}
