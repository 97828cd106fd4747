/*
 * Adapts host view events to a single root TouchWidget. Layout sizes it to the given bounds, and
 * drawing, key and touch events are forwarded to it. Each of these returns false or does nothing
 * until setContent has been called.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import unnamed.BrowserView2;

public class ListController {
	private BrowserView2 host;
	private TouchWidget content;
	
	public ListController(BrowserView2 host) {
		this.host = host;
	}

	public final void layout(int l, int t, int r, int b) {
		if (content != null) {
			content.setSize2(r - l, b - t);
		}
	}

	public final void draw(Canvas canvas) {
		if (content != null) {
			content.drawAndInvalidate(canvas);
		}
	}
	
	public boolean onKeyEvent(KeyEvent evt) {
		if (content != null) {
			return content.onKeyEvent(evt);
		}
		return false;
	}

	public final boolean onTouchEvent(MotionEvent ev) {
		// The action code is narrowed to a byte and the coordinates are truncated to whole pixels,
		// which is the form dispatchTouch takes.
		byte action = (byte) ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		if (content != null) {
			return content.dispatchTouch(action, x, y);
		}
		
		return false;
	}

	/**
	 * w must not be null. Its redraw requests go to the host.
	 */
	public final void setContent(TouchWidget w) {
		this.content = w;
		this.content.setChangeListener(this.host);
	}

	public final void detachHost() {
		this.host.detachHost();
	}
}
