/*
 * Steps the owning loading view one animation frame for each message with what 1; any other id is
 * ignored.
 */
package com.uc.browser.init;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
	private ViewInitialLoading loading;

	LoadingHandler(ViewInitialLoading parent) {
		loading = parent;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			loading.nextFrame();
			break;
		default:
			break;
		}
	}
}
