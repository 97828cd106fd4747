/*
 * Gathers operator codes, cell ids, up to three Wi-Fi scan entries and a network location fix into
 * StringUtil's static fields, saving through BrowserSessionManager.saveCellInfo.
 * collectLocationInfo is the entry point. It reads cell data and, if allowed, posts a network
 * location request through handler to LocationHandler. That request's SingleLocationListener later
 * calls setLocationInfo, and its LocationTimeoutThread ends it after a timeout. If Wi-Fi is the
 * active network, it also reads scan results and then normalizes every field. The context must be
 * an ActivityBrowser; otherwise activity stays null and collectLocationInfo returns at once.
 */
package com.uc.browser;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import unnamed.BrowserSessionManager;
import unnamed.StringUtil;
import unnamed.SettingsManager;

/**
 * Collects cell, Wi-Fi and network-location data into the static fields of StringUtil and saves
 * them through BrowserSessionManager. Missing values end up as "0".
 */
public final class NetworkLocationCollector {
	/**
	 * Only whether this is non-null is read, in getCellInfo.
	 */
	private static PlaceholderHolder sInstance;
	private ActivityBrowser activity;

	/**
	 * Bound to the main looper so requestLocationUpdates is issued there. LocationTimeoutThread
	 * posts its fallback request through it as well.
	 */
	final Handler handler;

	static {
		// 类校验失败时保持为null，此时跳过CDMA分支
		try {
			sInstance = new PlaceholderHolder();
		} catch (VerifyError e) {
		}
	}

	public NetworkLocationCollector(Context context) {
    	handler = new LocationHandler(Looper.getMainLooper());

		try {
			// A context of another type throws ClassCastException here, which is swallowed.
			this.activity = ((ActivityBrowser) context);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes all six fields as given, with no normalization, and saves them immediately.
	 */
	public static void setLocationInfo(String longitude, String latitude,
									   String mcc, String mnc,
									   String lac, String cellId) {
		StringUtil.mcc = mcc;// MCC 移动国家码
		StringUtil.mnc = mnc;// MNC 移动网络码
		 
		StringUtil.lac = lac;// LAC 位置区码
		StringUtil.cellId = cellId;// CID 基站编号
		
		StringUtil.longitude = longitude;// 经度
		StringUtil.latitude = latitude;// 纬度

		BrowserSessionManager.getInstance();
		BrowserSessionManager.saveCellInfo();
	}

	/**
	 * The five other neighbor fields copy neighbor1First, so all six become "0".
	 */
	public static void resetNetworkInfo() {
		StringUtil.neighbor1First = "0";// MAC地址, primary.
		StringUtil.neighbor1Second = "0";
		StringUtil.neighbor2First = StringUtil.neighbor1First;
		StringUtil.neighbor2Second = StringUtil.neighbor1First;
		StringUtil.neighbor3First = StringUtil.neighbor1First;
		StringUtil.neighbor3Second = StringUtil.neighbor1First;
	}

	/**
	 * Any exception is swallowed, which keeps fields set so far and skips the final save.
	 */
	public final void collectLocationInfo(boolean canUseWifi, boolean canUseNetwork) {
		try {
			if (this.activity == null)
				return;
			TelephonyManager telephonyManager = (TelephonyManager) this.activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return;
			}
			String mcc = null;
			String mnc = null;
			String mLac = null;
			String mCid = null;

			String[] cellInfo = getCellInfo();
			mcc = cellInfo[0];
			mnc = cellInfo[1];
			mLac = cellInfo[2];
			mCid = cellInfo[3];
			// The time is recorded before any location request, whatever the two flags are.
			SettingsManager.getSettings().setLastInitLBSTime(System.currentTimeMillis());
			if (canUseNetwork) {
				LocationManager locationManager = (LocationManager) this.activity
						.getSystemService(Context.LOCATION_SERVICE);
				// When the network provider is disabled, the cell values are saved at once with
				// "0" coordinates.
				if (locationManager.isProviderEnabled("network")) {
					SingleLocationListener locationListener = new SingleLocationListener(
							this, locationManager);
					LocationTimeoutThread timeoutThread = new LocationTimeoutThread(
							this, locationManager,
							locationListener, "network");
					locationListener
							.setTimeoutThread(timeoutThread);
					Message message = Message.obtain(null, 0, new Object[] {
							locationManager, locationListener,
							timeoutThread, "network" });
					// The request is only posted here. Its fix arrives later through
					// SingleLocationListener, after this method has already saved.
					this.handler.sendMessage(message);
				} else {
					setLocationInfo("0", "0", mcc, mnc, mLac, mCid);
				}
			}
			if (canUseWifi) {
				ConnectivityManager connectivityManager = (ConnectivityManager) this.activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// Type 1 is ConnectivityManager.TYPE_WIFI.
				boolean isActiveWifi = (activeNetInfo != null)
						&& (activeNetInfo.getType() == 1);
				if (isActiveWifi) {
					WifiManager wifiManager = (WifiManager) this.activity
							.getSystemService(Context.WIFI_SERVICE);
					// Existing scan results are read before startScan, so this call does not read
					// the new scan.
					updateNetworkInfo();
					wifiManager.startScan();
				}

			}
			BrowserSessionManager.getInstance();
			// getCellInfo never returns null or empty entries, so these checks pass and its values
			// are taken.
			if (mcc != null && mcc.length() > 0)
				StringUtil.mcc = mcc;// MCC
			if (mnc != null && mnc.length() > 0)
				StringUtil.mnc = mnc;// MNC
			if (mLac != null && mLac.length() > 0)
				StringUtil.lac = mLac;// LAC
			if (mCid != null && mCid.length() > 0)
				StringUtil.cellId = mCid;// CID

			// Fields set elsewhere, such as coordinates never set or saved with "-1", are
			// normalized to "0" before saving.
			if ((StringUtil.mcc == null) || (StringUtil.mcc.length() == 0)
					|| (StringUtil.mcc.equals("-1")))
				StringUtil.mcc = "0";
			if ((StringUtil.mnc == null) || (StringUtil.mnc.length() == 0)
					|| (StringUtil.mnc.equals("-1")))
				StringUtil.mnc = "0";
			if ((StringUtil.lac == null) || (StringUtil.lac.length() == 0)
					|| (StringUtil.lac.equals("-1")))
				StringUtil.lac = "0";
			if ((StringUtil.cellId == null) || (StringUtil.cellId.length() == 0)
					|| (StringUtil.cellId.equals("-1")))
				StringUtil.cellId = "0";
			if ((StringUtil.longitude == null) || (StringUtil.longitude.length() == 0)
					|| (StringUtil.longitude.equals("-1")))
				StringUtil.longitude = "0";
			if ((StringUtil.latitude == null) || (StringUtil.latitude.length() == 0)
					|| (StringUtil.latitude.equals("-1")))
				StringUtil.latitude = "0";

			if ((StringUtil.neighbor1First == null) || (StringUtil.neighbor1First.length() == 0)
					|| (StringUtil.neighbor1First.equals("-1")))
				StringUtil.neighbor1First = "0";
			if ((StringUtil.neighbor1Second == null) || (StringUtil.neighbor1Second.length() == 0)
					|| (StringUtil.neighbor1Second.equals("-1")))
				StringUtil.neighbor1Second = "0";
			if ((StringUtil.neighbor2First == null) || (StringUtil.neighbor2First.length() == 0)
					|| (StringUtil.neighbor2First.equals("-1")))
				StringUtil.neighbor2First = "0";
			if ((StringUtil.neighbor2Second == null) || (StringUtil.neighbor2Second.length() == 0)
					|| (StringUtil.neighbor2Second.equals("-1")))
				StringUtil.neighbor2Second = "0";
			if ((StringUtil.neighbor3First == null) || (StringUtil.neighbor3First.length() == 0)
					|| (StringUtil.neighbor3First.equals("-1")))
				StringUtil.neighbor3First = "0";
			if ((StringUtil.neighbor3Second == null) || (StringUtil.neighbor3Second.length() == 0)
					|| (StringUtil.neighbor3Second.equals("-1")))
				StringUtil.neighbor3Second = "0";
			BrowserSessionManager.saveCellInfo();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Tries up to four times and stops at the first attempt whose four entries all differ from
	 * "-1". Null entries also count as differing, so one attempt is usual. For example, an
	 * operator string "12345" gives MCC "123" and MNC "45". Phone type 2 (CDMA) stores network id
	 * and base station id. Phone type 1 (GSM) stores LAC and CID.
	 */
	final String[] getCellInfo() {
		String[] cellInfo = new String[4];
		TelephonyManager telephonyManager = (TelephonyManager) this.activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return cellInfo;
		for (int i = 0; i < 4; i++) {
			try {
				String netInfo = telephonyManager.getNetworkOperator();
				if ((netInfo != null) && (netInfo.length() >= 5)) {
					cellInfo[0] = netInfo.substring(0, 3);// MCC
					cellInfo[1] = netInfo.substring(3, 5);// MNC
				}
				try {
					// The CDMA branch also needs sInstance, which the static initializer set.
					if ((telephonyManager.getPhoneType() == 2) && (sInstance != null))
					{
						CellLocation cellLocation = telephonyManager.getCellLocation();
						cellInfo[2] = String
								.valueOf((cellLocation != null) ? ((CdmaCellLocation) cellLocation)
										.getNetworkId() : 0);
						CellLocation stationLocation = telephonyManager.getCellLocation();
						cellInfo[3] = String
								.valueOf((stationLocation != null) ? ((CdmaCellLocation) stationLocation)
										.getBaseStationId() : 0);
					} else if (telephonyManager.getPhoneType() == 1) {
						cellInfo[2] = (telephonyManager.getCellLocation() == null) ? null
								: String.valueOf(((GsmCellLocation) telephonyManager
										.getCellLocation()).getLac());
						cellInfo[3] = (telephonyManager.getCellLocation() == null) ? null
								: String.valueOf(((GsmCellLocation) telephonyManager
										.getCellLocation()).getCid());
					}
				} catch (Exception e) {
				}

				if ((!"-1".equals(cellInfo[0]))
						&& (!"-1".equals(cellInfo[1]))
						&& (!"-1".equals(cellInfo[2]))
						&& (!"-1".equals(cellInfo[3])))
					break;
			} catch (Exception e) {
				// An exception outside the inner try stops retrying and keeps the values gathered
				// so far.
				break;
			}
		}
		// Null, "-1" or blank entries become "0", so callers always get four non-empty strings.
		for (int j = 0; j < 4; j++)
			if ((cellInfo[j] == null) || ("-1".equals(cellInfo[j]))
					|| (cellInfo[j].trim().length() == 0))
				cellInfo[j] = "0";
		return cellInfo;
	}

	/**
	 * Takes the first three scan results in list order and parses each from its toString() split
	 * on commas. Only a five-part result is parsed: the BSSID is the text after the first colon of
	 * part 1 with colons removed, and the signal is the text after the colon of part 3. Other
	 * results leave null fields that still fill a slot. The method then refreshes cell info,
	 * writes every field, syncs bookmarks and saves.
	 */
	public final void updateNetworkInfo() {
		String firstBssid = "0";
		String firstLevel = "0";
		String secondBssid = "0";
		String secondLevel = "0";
		String thirdBssid = "0";
		String thirdLevel = "0";
		WifiManager wifiManager = (WifiManager) this.activity.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> wifiList = wifiManager.getScanResults();
		if ((wifiList != null) && (wifiList.size() > 0)) {
			int i = 0;
			for (int j = 0; j < wifiList.size(); j++) {
				String[] netInfo = ((ScanResult) wifiList.get(j)).toString()
						.split(",");
				ScanEntry scanEntry = new ScanEntry();
				if (netInfo.length == 5) {
					scanEntry.bssid = netInfo[1].substring(
							netInfo[1].indexOf(":") + 1, netInfo[1].length())
							.replaceAll(":", "").trim();
					scanEntry.signal = netInfo[3].substring(
							netInfo[3].indexOf(":") + 1, netInfo[3].length())
							.trim();
					// Keeps what follows the first dash, so a signal text of "-65" becomes "65".
					int dashIndex = scanEntry.signal.indexOf("-");
					if (dashIndex >= 0 && scanEntry.signal.length() > dashIndex + 1)
						scanEntry.signal = scanEntry.signal.substring(dashIndex + 1);
				}
				// i counts the filled slots, and the third entry ends the loop.
				if (i == 0) {
					firstBssid = scanEntry.bssid;
					firstLevel = scanEntry.signal;
					i++;
				} else {
					if (i == 1) {
						secondBssid = scanEntry.bssid;
						secondLevel = scanEntry.signal;
						i++;
					} else {
						thirdBssid = scanEntry.bssid;
						thirdLevel = scanEntry.signal;
						break;
					}
				}
			}
		}
		String[] cellInfo = getCellInfo();
		StringUtil.mcc = cellInfo[0];
		StringUtil.mnc = cellInfo[1];
		StringUtil.lac = cellInfo[2];
		StringUtil.cellId = cellInfo[3];
		StringUtil.neighbor1First = firstBssid;
		StringUtil.neighbor1Second = firstLevel;
		StringUtil.neighbor2First = secondBssid;
		StringUtil.neighbor2Second = secondLevel;
		StringUtil.neighbor3First = thirdBssid;
		StringUtil.neighbor3Second = thirdLevel;
		
		// Bookmarks are synced before the save.
		BrowserSessionManager.getInstance().syncBookmarks();
		BrowserSessionManager.getInstance();
		BrowserSessionManager.saveCellInfo();
	}
}
