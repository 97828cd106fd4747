package com.uc.platform;

/**
 * Display height in pixels, filled by DeviceInfo.getScreenSize.
 */
public final class ScreenSize {
	public int height = 0;
}
