/*
 * A LinearLayout that asks its attached ShortcutDialog to fit all texts after each layout pass, so
 * the texts are fitted against the final sizes; with no dialog set it lays out normally.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShortcutPannelLayout extends LinearLayout {

	private ShortcutDialog dialog;
	public ShortcutPannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShortcutPannelLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		if(dialog!=null)
			dialog.fitAllTexts();
	}

	public void setDialog(ShortcutDialog dialog) {
		this.dialog = dialog;
	}

}
