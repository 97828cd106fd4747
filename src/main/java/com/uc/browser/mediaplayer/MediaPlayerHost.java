/*
 * Sets up a fullscreen window that keeps the screen on, for the video described by the launching
 * intent, and turns numeric action codes into player calls, broadcasts and activity results. The
 * constructor loads the video's details into the shared VideoInfoManager cache, builds the
 * UcMediaPlayer with this host, and sends start-up statistics. handleAction later reads that cache
 * by the player's URL to copy video extras into outgoing intents, and sendStat reports each event
 * as a broadcast.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.uc.browser.ActivityBrowser;

/**
 * 播放器的宿主
 */
public final class MediaPlayerHost {
	private Activity activity;
	private UcMediaPlayer player;
	private VideoInfoManager manager;

	public MediaPlayerHost(Activity activity) {
		this.activity = activity;
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before any content is added, which is why addContentView
		// comes only later in this constructor.
		this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 取得播放的视频信息
		manager = VideoInfoManager.getInstance();
		// Null when the intent has no URL; otherwise the same VideoItem object is also kept in the
		// manager's cache under its URL.
		VideoItem mediaInfo = manager.loadVideoItem(this.activity.getIntent());
		player = new UcMediaPlayer(this.activity, this, mediaInfo);

		// 将播放界面添加进来
		this.activity.addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// 设置之前记录的播放位置
		player.setStartPosition();
		// Statistic v12 goes out on every start; v01 is added only when the video's type is 1
		// (TYPE_PLAY_AUTO).
		sendStat("v12");
		if (player.getMediaInfo().isTypeOne()) {
			sendStat("v01");
		}
	}

	/**
	 * Codes 1, 3, 4, 5, 6, 7, 8 and 11 set an activity result aimed at ActivityBrowser whose
	 * result code equals the action; only 3 and 11 also finish the activity, and 4, 5 and 8 carry
	 * no video extras. Unknown codes such as 15 do nothing.
	 */
	public final void handleAction(int action) {
		Intent intent = null;
		// 发送动作命令
		switch (action) {
		case 2:
			intent = new Intent();
			intent.setAction("com.uc.media.CARSH");
			// Extras come from the cache entry for the player's URL; when none is cached, the
			// intent goes out without video extras.
			manager.fillIntentForUrl(player.getUrl(), intent);
			sendStat("v07");
			activity.sendBroadcast(intent);
			break;
		case 1:
			intent = new Intent(activity, ActivityBrowser.class);
			manager.fillIntentForUrl(player.getUrl(), intent);
			activity.setResult(1, intent);
			break;
		case 3:
			intent = new Intent(activity, ActivityBrowser.class);
			manager.fillIntentForUrl(player.getUrl(), intent);
			activity.setResult(3, intent);
			activity.finish();
			break;
		case 4:
			intent = new Intent(activity, ActivityBrowser.class);
			activity.setResult(4, intent);
			break;
		case 6:
			intent = new Intent(activity, ActivityBrowser.class);
			manager.fillIntentForUrl(player.getUrl(), intent);
			activity.setResult(6, intent);
			break;
		case 9:
			player.volumeUp();
			player.showControls();
			break;
		case 10:
			player.volumeDown();
			player.showControls();
			break;
		case 11:
			player.hideSurface();
			intent = new Intent(activity, ActivityBrowser.class);
			manager.fillIntentForUrl(player.getUrl(), intent);
			activity.setResult(11, intent);
			sendStat("v02");
			activity.finish();
			break;
		case 5:
			intent = new Intent(activity, ActivityBrowser.class);
			activity.setResult(5, intent);
			sendStat("v05");
			break;
		case 7:
			intent = new Intent(activity, ActivityBrowser.class);
			manager.fillIntentForUrl(player.getUrl(), intent);
			activity.setResult(7, intent);
			sendStat("v04");
			break;
		case 8:
			intent = new Intent(activity, ActivityBrowser.class);
			activity.setResult(8, intent);
			sendStat("v06");
			break;
		case 14:
			intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "pause");
			activity.sendBroadcast(intent);
			break;
		case 12:
			player.releasePlayer();
			break;
		case 13:
			player.pause();
			break;
		case 16:
			player.resume();
			break;
		default:
			break;
		}
	}

	public final void sendStat(String stat) {
		Intent intent = new Intent();
		intent.setAction("com.uc.media.STAT");
		intent.putExtra("video_stat", stat);
		activity.sendBroadcast(intent);
	}
}
