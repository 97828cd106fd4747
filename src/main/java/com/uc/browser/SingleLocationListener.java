/*
 * Takes the first fix of one location request. It cancels its timeout thread, converts the
 * coordinates, pairs them with fresh cell info through setLocationInfo, and then unregisters
 * itself.
 */
package com.uc.browser;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class SingleLocationListener implements LocationListener {
	private long startTime;
	private boolean done;
	private LocationManager locationManager;
	private LocationTimeoutThread timeoutThread;
	private int timeout;
	private NetworkLocationCollector owner;

	public SingleLocationListener(NetworkLocationCollector owner,
			LocationManager manager) {
		this.owner = owner;
		this.startTime = 0L;
		this.done = false;
		this.locationManager = null;
		this.timeoutThread = null;
		this.locationManager = manager;
		this.startTime = System.currentTimeMillis();
		this.timeout = 30000;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public final void setTimeoutThread(
			LocationTimeoutThread locationTimeoutThread) {
		this.timeoutThread = locationTimeoutThread;
	}

	@Override
	public final void onLocationChanged(Location location) {
		if (this.timeoutThread != null)
			this.timeoutThread.cancel();
		// A fix is used only if it is the first one and comes within 30000 ms of startTime, which
		// LocationHandler resets when the request starts.
		if ((!this.done)
				&& (System.currentTimeMillis() - this.startTime <= this.timeout)) {
			String longitude = null;
			String latitude = null;
			if (location != null) {
				// Degrees are scaled by 360000 and truncated to int. For example, 120.5 degrees
				// becomes 43380000.
				longitude = String.valueOf((int) (location.getLongitude() * 360000.0D));
				latitude = String.valueOf((int) (location.getLatitude() * 360000.0D));
				// A one-character result, such as "0" or "5" from a tiny coordinate, becomes "0",
				// and so does "-1".
				if ((("-1".equals(longitude)) || (longitude == null) || (longitude.trim()
						.length() == 1)))
					longitude = "0"; // 经度
				if ((("-1".equals(latitude)) || (latitude == null) || (latitude.trim()
						.length() == 1)))
					latitude = "0"; // 纬度
				String[] locationInfo = this.owner.getCellInfo();
				NetworkLocationCollector.setLocationInfo(longitude, latitude, locationInfo[0],
						locationInfo[1], locationInfo[2], locationInfo[3]);
			}
		}
		// done and removeUpdates run even when the fix was rejected or null, so at most one
		// callback is used.
		this.done = true;
		this.locationManager.removeUpdates(this);
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
	}
}
