/*
 * A lazily created singleton receiver for two media-player actions. One passes the intent's video
 * URL and extras to VideoInfoManager, then reloads the current page and shows a dialog through
 * MainBrowserController. The other records a statistics string through StatCollector. Both are
 * ignored while the controller singleton is null. register saves the context that unregister uses,
 * and both methods swallow exceptions.
 */
package com.uc.bordcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.uc.browser.MainBrowserController;
import com.uc.browser.mediaplayer.VideoInfoManager;

import unnamed.StatCollector;

public class MediaPlayerBroadcastReceiver extends BroadcastReceiver {
	
	private static MediaPlayerBroadcastReceiver ins = null;
	
	private IntentFilter filter = null;
	
	private Context mContext = null;
	
	private MediaPlayerBroadcastReceiver(){
		this.filter = new IntentFilter();
		this.filter.addAction("com.uc.media.CARSH");
		this.filter.addAction("com.uc.media.STAT");
	}
	
	public static MediaPlayerBroadcastReceiver getInstance(){
		if (ins == null) {
			ins = new MediaPlayerBroadcastReceiver();
		}
		return ins;
	}
	
	public final void register(Context mContext){
		try {
			this.mContext = mContext;
			// API 33 added the export flag to registerReceiver; with RECEIVER_NOT_EXPORTED,
			// broadcasts from other apps are not delivered here, and older levels use the
			// two-argument overload.
			if (Build.VERSION.SDK_INT >= 33) {
				mContext.registerReceiver(this, this.filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(this, this.filter);
			}
		} catch (Exception e) {
		}
	}
	
	public final void unregister(){
		try {
			this.mContext.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final MainBrowserController controller = MainBrowserController.getInstance();
        if (intent != null && controller != null) {
            String action = intent.getAction();
            if ("com.uc.media.CARSH".equals(action)) {
                String url = intent.getStringExtra("video_url");
                // The source is set from "video_url" before loadVideoItem reads the rest of the
                // intent, and only then is the page reloaded and the dialog shown.
                VideoInfoManager.getInstance().setSource(url);
                VideoInfoManager.getInstance().loadVideoItem(intent);
                controller.reloadCurrent();
                controller.showAboutDialog();
            } else if ("com.uc.media.STAT".equals(action)) {
                String url = intent.getStringExtra("video_stat");
                // The "video_stat" extra is passed straight to the secondary statistic recorder.
                StatCollector.recordSecondary(url);
            }
            
        }
	}
}
