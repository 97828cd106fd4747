/*
 * A footer with a text line and a button, inflated from reading_page_tail. Its setters forward to
 * those two child views, and a click listener is attached to the button rather than to the whole
 * layout.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

public class ViewReadingPageTail extends RelativeLayout {
	private TextView textView;
	private Button button;

	public ViewReadingPageTail(Context context) {
		super(context);
		initViews(context);
	}
	
	public ViewReadingPageTail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public ViewReadingPageTail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.reading_page_tail, this);
		
		textView = (TextView) findViewById(R.id.text);
		button = (Button) findViewById(R.id.button);
	}
	
	public void setAlpha(int alpha) {
		// Keeps the low 24 RGB bits of the default text color and puts alpha in the top byte, e.g.
		// alpha 128 on 0xFF333333 gives 0x80333333. alpha is expected to be in 0 to 255.
		textView.setTextColor(textView.getTextColors().getDefaultColor() & 0xFFFFFF | (alpha << 24));
		Drawable drawable = button.getBackground();
		// Without a button background, only the text fades.
		if (null != drawable) {
			drawable.setAlpha(alpha);
		}
	}
	
	public void setButtonBackground(Drawable drawable) {
		button.setBackgroundDrawable(drawable);
	}
	
	public void setButtonVisibility(int visibility) {
		button.setVisibility(visibility);
	}
	
	/**
	 * Taps elsewhere on the tail do not reach this listener.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
