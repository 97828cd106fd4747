/*
 * Click listener that reports action 8 to the player's controller and then toggles the player's
 * mute state.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

/**
 * 播放器按钮的事件监听器，用于处理播放器按钮的点击事件
 */
final class MediaPlayerClickListener implements View.OnClickListener {
	private UcMediaPlayer player;

	MediaPlayerClickListener(UcMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		player.controller.handleAction(8);
		player.toggleMute();
	}
}
