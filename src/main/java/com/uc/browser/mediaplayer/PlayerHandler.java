/*
 * Runs the player's timed work on the handler thread by message code. Code 1 re-reads the duration
 * each second, 2 syncs progress every 500 ms, 3 starts, 4 pauses and 5 hides the controls. Codes 1
 * and 2 re-post themselves, so they loop while mediaPlayer is set. Once mediaPlayer is null, every
 * message is dropped and the loops end.
 */
package com.uc.browser.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class PlayerHandler extends Handler {

    private UcMediaPlayer player;


    PlayerHandler(UcMediaPlayer player) {
        this.player = player;
    }


    @Override
    public final void handleMessage(Message message) {

        if (player.mediaPlayer != null) {
            switch (message.what) {
                case 1: { //更新取得最新时间
                    // onPrepared starts this check for m3u8 and type 3 items. A changed duration
                    // updates the seek bar maximum and the total time text.
                    if (player.mediaPlayer.getDuration() != player.duration) {
                        player.duration = player.mediaPlayer.getDuration();
                        player.progressSeekBar.setMax(player.duration);
                        player.totalTimeView.setText(UcMediaPlayer.formatTime(player.duration));
                        // Clearing other pending duration checks before reposting keeps a single
                        // one-second loop running.
                        player.handler.removeMessages(1);
                    }
                    player.handler.sendEmptyMessageDelayed(1, 1000L);
                    break;
                }
                case 2: { //设定控制界面进度为当前播放进度
                    if (player.mediaPlayer != null) {
                        // An unchanged position while isPlaying is true counts as stalled, so the
                        // loading view shows. Any movement hides it and moves the seek bar. The
                        // saved position in mediaInfo is updated in both cases.
                        if ((player.currentPosition == player.mediaPlayer.getCurrentPosition()) && (player.isPlaying)) {
                            player.showLoading();
                        } else {
                            player.currentPosition = player.mediaPlayer.getCurrentPosition();
                            player.progressSeekBar.setProgress(player.currentPosition);
                            player.hideLoading();
                        }
                        player.mediaInfo.setPosition(player.currentPosition);
                        player.handler.sendEmptyMessageDelayed(2, 500L);
                    }
                    break;
                }
                case 3: // 开始播放
                    player.startPlayer();
                    break;
                case 4: // 暂停
                    if (player.isPrepared && player.mediaPlayer != null) {
                        player.mediaPlayer.pause();
                    }
                    break;
                case 5: // 自动隐藏控制界面
                    if (player.isControlsVisible()) {
                        player.hideControls();
                    }
                    break;
            }

        }
    }

}
