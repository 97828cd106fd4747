/*
 * Carries one parsed Wi-Fi result's BSSID and signal text for updateNetworkInfo.
 */
package com.uc.browser;

final class ScanEntry {
	public String bssid;      // MAC地址
	public String signal;     // 信号强度

	ScanEntry() {
	}
}
