/*
 * A row layout that can paint a mark image over its right edge after its normal content. setIsMark
 * switches the mark and redraws the row. draw loads the image lazily from the shared resource
 * store, which this view registers with, and onStop2 reloads it from there.
 */
package com.uc.filemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class FileListItemView extends RelativeLayout implements BrowserView2 {
	private boolean isMark = false;
	private Drawable markDrawable = null;

	public FileListItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		StringResources.getInstance().addListener(this);
		return;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if(!isMark) return;
		// Any exception while loading or drawing the mark is swallowed, so the row is drawn
		// without it.
		try {
			if(markDrawable == null) {
				markDrawable = StringResources.getInstance().getDrawable(10103);
			}
			// Example: a 40x20 image in a row 60 high and 300 wide is scaled to 120 wide, so it
			// spans x=180 to 300.
			final int intrinsicWidth = markDrawable.getIntrinsicWidth();
			final int intrinsicHeight = markDrawable.getIntrinsicHeight();
			final int h = this.getHeight();
			// Scale the mark to the view height, keeping its aspect ratio, and align it to the right edge
			final int left = this.getWidth() - (int) (intrinsicWidth * ((float) h / intrinsicHeight));
			final int w = this.getWidth();
			this.markDrawable.setBounds(left, 0, w, h);
			this.markDrawable.draw(canvas);
		} catch (Exception ignored) {}
	}

	@Override
	public void onStop2() {
		this.markDrawable = StringResources.getInstance().getDrawable(10103);
	}

	public void setIsMark(boolean mark) {
		isMark = mark;
		invalidate();
	}
}
