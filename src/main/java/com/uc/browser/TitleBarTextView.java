/*
 * A TextView that takes its background and text colour from StringResources. Each constructor
 * applies them through onStop2, which does nothing when no StringResources instance exists.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class TitleBarTextView extends TextView implements BrowserView2 {
	public TitleBarTextView(Context context) {
		super(context);
		onStop2();
	}

	public TitleBarTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onStop2();
	}

	public TitleBarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onStop2();
	}

	@Override
	public final void onStop2() {
		StringResources sr = StringResources.getInstance();
		// The null check lets the view be built before StringResources exists, leaving the default
		// styling.
		if (sr != null) {
			setBackgroundDrawable(sr.getDrawable(10016));
			setTextColor(StringResources.getColor(110 + 12));
		}
	}
}
