/*
 * On a tap of the quit button, hides the loading view and asks the player to exit through its
 * host.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class QuitClickListener implements View.OnClickListener {

    private UcMediaPlayer player;


    QuitClickListener(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void onClick(View view) {
        player.hideLoading();
        player.exit();
    }

}
