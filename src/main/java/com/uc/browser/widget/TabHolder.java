/*
 * Wraps the content view of one tab so TabViewContainer can keep it in its tab list.
 */
package com.uc.browser.widget;

import android.view.View;

public final class TabHolder {
	View view;

	public TabHolder(View v) {
		view = v;
	}
}
