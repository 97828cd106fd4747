/*
 * Shows short toasts but allows at most one per 2.5 seconds for each helper. Calls that come too
 * soon, and any error thrown while creating or showing the toast, are dropped without notice.
 */
package com.uc.browser;

import android.content.Context;
import android.widget.Toast;

import unnamed.StringResources;

/**
 * 封装了一些 Toast.makeText 操作，最少每 2.5s 可以调用一次 Toast
 */
public final class ToastHelper {
	private Context context = null;
	private long lastToastTime = 0L;

	public ToastHelper(Context context) {
		this.context = context;
	}

	/** 最小 2.5s 调用一次 */
	private boolean canShowToast() {
		boolean show = false;
		long now = System.currentTimeMillis();
		// The first call always passes, because the start time is 0. Example: a toast at 1000 ms,
		// then a call at 3000 ms gives a gap of 2000, which is refused; a call at 3501 ms passes.
		// The time is saved only when a toast is allowed.
		if (now - this.lastToastTime > 2500L) {
			this.lastToastTime = now;
			show = true;
		}
		return show;
	}

	/** 显示默认提示 */
	public final void showDefaultToast() {
		if ((this.context != null) && canShowToast()) {
			try {
				Toast.makeText(context, 
						StringResources.getInstance().getString(232), 
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e1) {
			}
		}
	}

	public final void showToast(CharSequence text) {
		if ((this.context != null) && canShowToast())
			try {
				Toast.makeText(context, 
						text, 
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e1) {
			}
	}
}
