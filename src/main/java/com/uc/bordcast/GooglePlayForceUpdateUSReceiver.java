/*
 * A lazily created singleton receiver that listens for one custom action. When StreamUtils reports
 * activation state 2, it copies the "ch" config value into BrowserController's force-update fields
 * and asks UsDataManager to refresh, with itself as the callback. register saves the context that
 * unregister later uses, and both methods swallow any exception. ActivityBrowser registers it in
 * onCreate and unregisters it in onDestroy.
 */
package com.uc.bordcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.uc.browser.MainBrowserController;

import unnamed.BrowserController;
import unnamed.BrowserView2;
import unnamed.StringUtil;
import unnamed.UsDataManager;

public class GooglePlayForceUpdateUSReceiver extends BroadcastReceiver implements BrowserView2{

	private static GooglePlayForceUpdateUSReceiver ins = null;
	
	private IntentFilter filter = null;
	
	private Context mContext = null;
	
	private GooglePlayForceUpdateUSReceiver(){
		this.filter = new IntentFilter();
		// The same action string is compared in onReceive, so the two must stay identical.
		this.filter.addAction("com.uc.googleplay。updateus");
	}
	
	public static GooglePlayForceUpdateUSReceiver getInstance(){
		if (ins == null) {
			ins = new GooglePlayForceUpdateUSReceiver();
		}
		return ins;
	}
	
	public final void register(Context mContext){
		try {
			this.mContext = mContext;
			mContext.registerReceiver(this, this.filter);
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
            // Both the action match and activation state 2 are needed; otherwise the broadcast has
            // no effect.
            if ("com.uc.googleplay。updateus".equals(action) && 2 == StreamUtils.getActivationState()) {
            	BrowserController.forceUpdateValue = StreamUtils.getConfigValue("ch");
            	// The flag is true only when the stored "ch" value is non-empty.
            	BrowserController.hasForceUpdateValue = StringUtil.isNotEmpty(BrowserController.forceUpdateValue);
            	UsDataManager.getInstance().refresh(true, true, this);
            }
            
        }
	}
	
	/**
	 * Result and finish callbacks from the refresh are accepted and ignored.
	 */
	@Override
	public final void onSyncResult(int resultCode) {

	}

	@Override
	public final void onSyncFinished() {

	}
}
