package com.uc.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that hands its touches to a DragController while dragging is allowed, and hosts the
 * DragView of a drag in progress. Without a controller it behaves as a plain FrameLayout.
 */
public class DragLayer extends FrameLayout {

	private DragController dragController;
	private boolean allowDrag = false;

	public DragLayer(Context context) {
		super(context);
	}

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes this layer the one that shows the controller's drag views and feeds it touches.
	 */
	public void setDragController(DragController controller) {
		dragController = controller;
		if (controller != null) {
			controller.setDragLayer(this);
		}
	}

	/**
	 * Drags start only while allowed; turning dragging off also cancels a drag in progress.
	 */
	public void setAllowDrag(boolean allow) {
		allowDrag = allow;
		if (!allow && dragController != null) {
			dragController.cancelDrag();
		}
	}

	final boolean isAllowDrag() {
		return allowDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The controller sees every touch so that a drag started from a long click knows where the
		// finger went down; it takes the touches over only while a drag runs.
		if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragController != null && dragController.isDragging()) {
			return dragController.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}
