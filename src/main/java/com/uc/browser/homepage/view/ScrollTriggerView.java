/*
 * Acts as a drag target that, while a callback is set, runs ScrollTriggerTask on a Timer once
 * setPayload is called. startDrag and hideOverlay cancel the timer through stopTimer, and endDrag
 * does nothing.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.uc.view.drag.DragView;

import java.util.Timer;

import unnamed.BrowserView2;

public class ScrollTriggerView extends View implements BrowserView2 {

	BrowserView2 widgetCenterCallBack;
	Handler uiHandler;
	private Timer scrollTimer = null;
	
	/**
	 * Both constructors call this, so uiHandler is set once construction finishes.
	 */
	private void initHandler() {
		uiHandler = new ScrollTriggerHandler(this);
	}
	
	public ScrollTriggerView(Context context) {
		super(context);
		initHandler();
	}
	
	public ScrollTriggerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}
	
	@Override
	public final void startDrag(DragView dragView, Object payload) {
		stopTimer();
	}
	
	@Override
	public final void setPayload(Object payload) {
		if (widgetCenterCallBack != null) {
			scrollTimer = new Timer();
			// The first run happens at once, with zero delay, and repeats every 80 ms until
			// stopTimer cancels it.
			scrollTimer.schedule(new ScrollTriggerTask(this), 0L,
					80L);
		}
	}
	
	public final void stopTimer() {
		// Cancelling the timer and then dropping the reference makes repeated calls do nothing.
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}
	
	@Override
	public final void hideOverlay() {
		stopTimer();
	}
	
	@Override
	public final void endDrag(DragView dragView, Object payload) {
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	public void setWidgetCenterCallBack(BrowserView2 widgetcenter) {
		this.widgetCenterCallBack = widgetcenter;
	}
}
