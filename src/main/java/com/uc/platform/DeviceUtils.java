/*
 * Static device queries; several of them compute once and cache the result in a static field,
 * using null as the "not yet" marker for strings and -1 for numbers. The ABI string comes from
 * os.arch, CPU features and hardware from /proc/cpuinfo, frequency from the cpufreq file in sysfs,
 * and a small version code from Build.VERSION.RELEASE. The remaining methods query Build,
 * PackageManager, WifiManager or StatFs on each call.
 */
package com.uc.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;

import unnamed.StringUtil;

public final class DeviceUtils {
	/**
	 * -1 means not yet computed; see getSdkVersionCode for when it stays -1.
	 */
	private static byte androidVersionCache = -1;
	private static String abiCache = null;
	private static String cpuFeaturesCache = null;
	private static String hardwareCache = null;
	private static int cpuFreqCache = -1;

	public static String getAbiVersion() {
		byte vno = -1;
		if (abiCache == null) {
			String arch = System.getProperty("os.arch").toLowerCase();
			// Arch prefixes map to a number written as "v<n>l": "armv7l" gives "v7l", and i686
			// also gives "v5l". Any other arch caches "".
			if (arch.startsWith("armv7")) {
				vno = 7;
			} else if (arch.startsWith("armv6")) {
				vno = 6;
			} else if (arch.startsWith("armv5")) {
				vno = 5;
			} else if (arch.startsWith("i686")) {
				vno = 5;
			}

			if (vno == -1) {
				abiCache = "";
			} else {
				abiCache = "v" + vno + "l";
			}
		}

		return abiCache;
	}

	public static String getWifiMacAddress(Context context) {
		String macAddress = null;

		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
			if (wifiManager != null) {
				WifiInfo wi = wifiManager.getConnectionInfo();
				if (wi != null) {
					macAddress = wi.getMacAddress();
				}
			}
		} catch (Exception e) {
		}

		return macAddress;
	}

	public static String getCpuFeatures() {
		// Scans until a line starts with "Features" and keeps the trimmed text after the first
		// character with code 58. If no such line exists or a read fails, "" is cached.
		if (cpuFeaturesCache == null) {
			BufferedReader inputreader = null;
			String features = "";

			try {
				inputreader = new BufferedReader(new FileReader("/proc/cpuinfo"));

				String line;
				do {
					if ((line = inputreader.readLine()) == null) {
						cpuFeaturesCache = features;
						return features;
					}
				} while (!line.startsWith("Features"));

				int index = line.indexOf(58);
				features = new String(line.substring(index + 1).trim());
			} catch (Exception e) {
			} finally {
				StringUtil.closeQuietly(inputreader);
			}

			cpuFeaturesCache = features;
		}

		return cpuFeaturesCache;
	}

	public static boolean hasMultiTouch(Context context) {
		boolean hasMulti = false;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			hasMulti = pm.hasSystemFeature("android.hardware.touchscreen.multitouch");
		}

		return hasMulti;
	}

	public static String getHardware() {
		String result;
		if (hardwareCache != null) {
			result = hardwareCache;
		} else {
			BufferedReader inputreader = null;

			try {
				inputreader = new BufferedReader(new FileReader("/proc/cpuinfo"));

				String line;
				do {
					if ((line = inputreader.readLine()) == null) {
						// When no "Hardware" line exists, this returns hardwareCache while it is
						// still null and caches nothing, so the file is read again on the next
						// call.
						result = hardwareCache;
						return result;
					}
				} while (!line.startsWith("Hardware"));

				int index = line.indexOf(58);
				hardwareCache = new String(line.substring(index + 1).trim());
			} catch (Exception e) {
				// A failed read caches "" so later calls do not open the file again.
				hardwareCache = "";
			} finally {
				StringUtil.closeQuietly(inputreader);
			}

			result = hardwareCache;
		}

		return result;
	}

	public static int getCpuFrequency() {
		int frequency;
		if (cpuFreqCache != -1) {
			frequency = cpuFreqCache;
		} else {
			BufferedReader inputreader = null;

			try {
				inputreader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
				String line;
				if ((line = inputreader.readLine()) != null) {
					// The file holds a plain integer, parsed after trimming; an unreadable or
					// non-numeric file caches 0, while an empty file leaves -1 and is read again
					// next time.
					cpuFreqCache = Integer.parseInt(line.trim());
				}
			} catch (Exception e) {
				cpuFreqCache = 0;
			} finally {
				StringUtil.closeQuietly(inputreader);
			}

			frequency = cpuFreqCache;
		}

		return frequency;
	}

	public static byte getSdkVersionCode() {
		byte verCode;
		// Release prefixes 1.5 through 2.3 map to 0 through 5 and a null release to 99, so "2.2.1"
		// gives 4. Any other release leaves the cache at -1, which is returned and recomputed on
		// every call.
		if (-1 != androidVersionCache) {
			verCode = androidVersionCache;
		} else {
			String fullVerName = Build.VERSION.RELEASE;
			if (fullVerName == null) {
				androidVersionCache = 99;
			} else if (fullVerName.startsWith("1.5")) {
				androidVersionCache = 0;
			} else if (fullVerName.startsWith("1.6")) {
				androidVersionCache = 1;
			} else if (fullVerName.startsWith("2.0")) {
				androidVersionCache = 2;
			} else if (fullVerName.startsWith("2.1")) {
				androidVersionCache = 3;
			} else if (fullVerName.startsWith("2.2")) {
				androidVersionCache = 4;
			} else if (fullVerName.startsWith("2.3")) {
				androidVersionCache = 5;
			}

			verCode = androidVersionCache;
		}

		return verCode;
	}

	public static int getSdkIntSafe() {
		// Defaults to 3 when the reflective check for SDK_INT fails; the check runs before the
		// field is read.
		int sdk = 3;

		try {
			Build.VERSION.class.getDeclaredField("SDK_INT");
			sdk = Build.VERSION.SDK_INT;
		} catch (SecurityException | NoSuchFieldException unused) {
		}

		return sdk;
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getModel() {
		String model = Build.MODEL;
		// Spaces become underscores, so "A B C" turns into "A_B_C".
		if (model.length() > 0) {
			model = model.replaceAll(" ", "_");
		}

		return model;
	}

	public static long getTotalStorage() {
		StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
		// The long cast keeps block size times count from overflowing int.
		return (long) stats.getBlockSize() * stats.getBlockCount();
	}

	public static long getAvailableStorage() {
		StatFs stats = new StatFs(Environment.getDataDirectory().getPath());
		// The long cast keeps the product from overflowing int, as in getTotalStorage.
		return (long) stats.getBlockSize() * stats.getAvailableBlocks();
	}
}
