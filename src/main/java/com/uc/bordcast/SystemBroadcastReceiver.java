/*
 * A lazily created singleton receiver for Wi-Fi scan results, connectivity changes and a download
 * statistic broadcast. initFilter builds the filter and has to run before register;
 * BroadcastStateHandler ensures this by handling INIT before REGISTER. register saves the context
 * that unregister uses. On receipt, the receiver shows the update check, passes network
 * availability to ActivityBrowser, or records the statistic. It does nothing while the
 * MainBrowserController singleton is null.
 */
package com.uc.bordcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;

import unnamed.StatCollector;

public class SystemBroadcastReceiver extends BroadcastReceiver {

	private static SystemBroadcastReceiver ins = null;

	private IntentFilter filter = null;

	private Context mContext = null;

	private SystemBroadcastReceiver() {
	}

	public static SystemBroadcastReceiver getInstance() {
		if (ins == null) {
			ins = new SystemBroadcastReceiver();
		}
		return ins;
	}

	public final void register(Context mContext) {
		try {
			this.mContext = mContext;
			// Before INIT_SYSTEM_RECEIVER the filter is null: a device refuses that registration
			// (NullPointerException, dropped below), while Robolectric would keep a receiver that
			// breaks every later broadcast.
			if (this.filter == null) {
				throw new NullPointerException("filter");
			}
			mContext.registerReceiver(this, this.filter);
		} catch (Exception e) {
		}
	}

	/**
	 * Each call replaces the filter with a new object, and only later register calls use it.
	 */
	public final void initFilter() {
		this.filter = new IntentFilter();
		this.filter.addAction("android.net.wifi.SCAN_RESULTS");
		this.filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.filter.addAction("com.uc.browser.en.downloadstat");
	}

	public final void unregister() {
		try {
			this.mContext.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final MainBrowserController mainBrowserController = MainBrowserController.getInstance();
		if (intent != null && mainBrowserController != null) {
			String action = intent.getAction();
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
				mainBrowserController.showUpdateCheck();
			} else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// The extra defaults to false when absent, so a connectivity broadcast without it
				// counts as the network being available.
				boolean noConnect = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				// ActivityBrowser ignores this until its onCreate has finished.
				ActivityBrowser.getInstance().setNetworkAvailable(
						noConnect ? false : true);
			} else if (intent.getAction().equals(
					"com.uc.browser.en.downloadstat")) {
				// The "downloadstatkey" extra is recorded as a secondary statistic.
				String key = intent.getStringExtra("downloadstatkey");
				StatCollector.recordSecondary(key);
			}
		}
	}
}
