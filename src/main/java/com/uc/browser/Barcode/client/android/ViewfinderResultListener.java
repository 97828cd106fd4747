/*
 * Forwards each result point passed to setCallback straight to the ViewfinderView supplied at
 * construction.
 */
package com.uc.browser.Barcode.client.android;

import com.google.zxing.ResultPoint;

final class ViewfinderResultListener implements unnamed.BrowserView2 {

	private final ViewfinderView viewfinderView;

	ViewfinderResultListener(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public final void setCallback(ResultPoint callback) {
		viewfinderView.handleCallback(callback);
	}
}
