package com.uc.platform;

/**
 * Display width and height in pixels, filled by DeviceInfo.getScreenSize.
 */
public final class ScreenSize {
	public int width = 0;
	public int height = 0;
}
