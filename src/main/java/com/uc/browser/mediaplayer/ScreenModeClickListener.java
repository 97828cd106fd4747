/*
 * Flips fillScreen and applies the matching surface layout. The flag is kept so that a landscape
 * configuration change reapplies the chosen mode.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class ScreenModeClickListener implements View.OnClickListener {

    private UcMediaPlayer player;


    ScreenModeClickListener(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void onClick(View view) {
        player.fillScreen = (!player.fillScreen);
        player.applyScreenSize(player.fillScreen);
        player.controller.sendStat("v11");
    }

}
