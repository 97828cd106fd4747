/*
 * A single-line, centred Button whose background and text colours come from StringResources. Every
 * constructor styles it through initStyle, which also registers it as a StringResources listener.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class UCButton extends Button implements BrowserView2 {
	public UCButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initStyle();
	}

	public UCButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle();
	}

	public UCButton(Context context) {
		super(context);
		initStyle();
	}

	private void initStyle() {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dialog_button_textsize));

		setSingleLine();
		// Horizontal padding is read before onStop2 sets the background, which can replace the
		// padding, and is restored afterwards with zero top and bottom.
		int paddingLeft = this.getPaddingLeft();
		int paddingTop = 0;
		int paddingRight = this.getPaddingRight();
		int paddingBottom = 0;
		onStop2();
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		setGravity(Gravity.CENTER);

		StringResources.getInstance().addListener(this);
	}

	@Override
	public final void onStop2() {
		setBackgroundDrawable(StringResources.getInstance().getDrawable(10244));
		// ColorStateList uses the first state set that matches. Pressed, enabled and
		// window-focused together get getColor(11), and the empty set, listed last, matches every
		// other state with getColor(10).
		int[][] state = { {
				android.R.attr.state_pressed,
				android.R.attr.state_enabled,
				android.R.attr.state_window_focused
		}, {} };

		int[] c = { StringResources.getColor(0 + 11),
				StringResources.getColor(0 + 10) };

		ColorStateList rtv = new ColorStateList(state, c);
		setTextColor(rtv);
	}
}
