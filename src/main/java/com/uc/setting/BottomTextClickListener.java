/*
 * When the bottom text is clicked, passes the page's bottom text value to its listener's
 * setFileName; it does nothing if the listener is null or the value is empty.
 */
package com.uc.setting;

import android.text.TextUtils;
import android.view.View;

final class BottomTextClickListener implements View.OnClickListener {

	private SettingScreenPageView page;

	BottomTextClickListener(SettingScreenPageView page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		if (page.screenPageListener != null
				&& !TextUtils.isEmpty(page.bottomText)) {
			page.screenPageListener.setFileName(page.bottomText);
		}
	}
}
