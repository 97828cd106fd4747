/*
 * Process-wide holder for one Activity, created by init and read through getInstance, which
 * returns null until init has run. Device identifiers from TelephonyManager, Wi-Fi and
 * Settings.Secure are fetched lazily on first call and cached in fields. The telephony and MAC
 * getters store a null result as "" so the lookup is not repeated, while getAndroidId keeps null
 * and queries again. Screen size and bar heights are computed fresh on each call from the
 * Activity's window.
 */
package com.uc.platform;

import android.app.Activity;
import android.graphics.Rect;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public final class DeviceInfo {
	private static DeviceInfo instance = null;
	private String dataDir = null;
	private Activity activity = null;
	private String deviceId = null;
	private String subscriberId = null;
	private String simSerial = null;
	private String macAddress = null;
	private String androidId = null;

	private DeviceInfo(Activity context) {
		this.activity = context;
		this.initDataDir();
	}

	public static final DeviceInfo getInstance() {
		return instance;
	}

	public static final void init(Activity context) {
		// Only the first call creates the instance; later calls with another Activity keep the
		// first one.
		if (instance == null) {
			instance = new DeviceInfo(context);
			instance.initDataDir();
		}
	}

	private void initDataDir() {
		dataDir = activity.getApplication().getApplicationInfo().dataDir;
	}

	public final String getDataDir() {
		return dataDir;
	}

	public final String getDeviceId2() {
		if (deviceId == null) {
			// "phone" is the telephony system service name; an empty string marks that the lookup
			// gave null.
			TelephonyManager phoneManager = (TelephonyManager) activity.getSystemService("phone");
			deviceId = phoneManager.getDeviceId();
			if (deviceId == null) {
				deviceId = "";
			}
		}

		return deviceId;
	}

	public final String getSubscriberId2() {
		if (subscriberId == null) {
			TelephonyManager phoneManager = (TelephonyManager) activity.getSystemService("phone");
			subscriberId = phoneManager.getSubscriberId();
			if (subscriberId == null) {
				subscriberId = "";
			}
		}

		return subscriberId;
	}

	public final String getSimSerial() {
		if (simSerial == null) {
			TelephonyManager phoneManager = (TelephonyManager) activity.getSystemService("phone");
			simSerial = phoneManager.getSimSerialNumber();
			if (simSerial == null) {
				simSerial = "";
			}
		}

		return simSerial;
	}

	public final String getMacAddress() {
		if (macAddress == null) {
			macAddress = DeviceUtils.getWifiMacAddress(activity);
			if (macAddress == null) {
				macAddress = "";
			}
		}

		return macAddress;
	}

	public final String getAndroidId() {
		if (androidId == null) {
			// Unlike the getters above, a null result is not replaced by "", so the next call
			// queries Settings.Secure again.
			androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
		}

		return androidId;
	}

	public final ScreenSize getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		ScreenSize ss = new ScreenSize();
		ss.width = dm.widthPixels;
		ss.height = dm.heightPixels;
		return ss;
	}

	public final int getStatusBarHeight() {
		int sbHeight = 0;

		try {
			// Reads status_bar_height from the platform's internal dimen class by reflection and
			// resolves it as a pixel size; any exception leaves the result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			sbHeight = this.activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
		}

		return sbHeight;
	}

	public final int getBottomBarHeight() {
		Rect rectangle = new Rect();
		Window window = this.activity.getWindow();
		View decorView = window.getDecorView();
		decorView.getWindowVisibleDisplayFrame(rectangle);
		ScreenSize size = this.getScreenSize();
		// Full screen height minus the visible window frame: a 1280-pixel screen with a 1184-pixel
		// visible frame gives 96.
		return size.height - rectangle.height();
	}
}
