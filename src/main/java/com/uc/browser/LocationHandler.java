/*
 * Runs on the main looper and starts one location request from message 0, whose object array holds
 * the LocationManager, listener, timeout thread and provider. Both the listener and the thread get
 * the same start time. Updates are requested every 1000 ms with no minimum distance, and only then
 * does the timeout thread start.
 */
package com.uc.browser;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationHandler extends Handler {
	LocationHandler(Looper looper) {
		super(looper);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {

			Object[] params = (Object[]) msg.obj;

			LocationManager locationManager = (LocationManager) params[0];
			SingleLocationListener locationListener = (SingleLocationListener) params[1];
			LocationTimeoutThread timeoutThread = (LocationTimeoutThread) params[2];
			String provider = (String) params[3];

			long lStartTime = System.currentTimeMillis();
			locationListener.setStartTime(lStartTime);
			timeoutThread.setLastUpdateTime(lStartTime);

			locationManager.requestLocationUpdates(provider, 1000L, 0.0F,
					locationListener);
			timeoutThread.start();

		}
	}
}
