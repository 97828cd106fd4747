/*
 * Watches one pending location request and removes the listener's updates once 30000 ms pass
 * without cancel(). A timed-out "gps" request falls back to a new network listener and thread
 * pair, posted through the owner's handler. SingleLocationListener calls cancel() through the
 * volatile running flag.
 */
package com.uc.browser;

import android.location.LocationManager;
import android.os.Message;

final class LocationTimeoutThread extends Thread {

	private long lastUpdateTime = 0L;
	private LocationManager locationManager = null;
	private volatile boolean running = true;
	private int timeout;
	private SingleLocationListener listener = null;
	private String type = null;
	private NetworkLocationCollector owner;

	public LocationTimeoutThread(NetworkLocationCollector owner, LocationManager manager,
			SingleLocationListener listener, String type) {
		this.owner = owner;
		this.locationManager = manager;
		this.listener = listener;
		this.type = type;
		this.timeout = 30000;
	}

	public final void cancel() {
		this.running = false;
	}

	public final void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public final void run() {
		try {
			do {
				if (!this.running) {
					return;
				}
				try {
					Thread.sleep(200L);
				} catch (Exception e) {
				}
			} while (System.currentTimeMillis() - this.lastUpdateTime <= this.timeout);
			this.locationManager.removeUpdates(this.listener);
			// Only "gps" chains a fallback, and the fallback uses "network", so at most one extra
			// request follows.
			if (("gps".equals(this.type)) && (this.locationManager.isProviderEnabled("network"))) {
				SingleLocationListener networkListener = new SingleLocationListener(this.owner, this.locationManager);
				LocationTimeoutThread networkTimeoutThread = new LocationTimeoutThread(
						this.owner, this.locationManager, networkListener, "network");
				networkListener.setTimeoutThread(networkTimeoutThread);
				Message message = Message.obtain(null, 0, new Object[] {
						this.locationManager, networkListener, networkTimeoutThread,
						"network" });
				this.owner.handler.sendMessage(message);
			}
		} catch (Exception e) {
		}
	}
}
