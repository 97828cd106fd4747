package com.uc.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.BrowserView2;

/**
 * Runs one drag at a time: a picture of the dragged view follows the finger over the drag layer,
 * and the drop targets hear about it through BrowserView2: setPayload when the finger enters a
 * target, endDrag while it moves over it, hideOverlay when it leaves (also just before a drop),
 * and startDrag when the item is dropped on it. The listener's requestFocus2 is called when a drag ends, dropped or
 * cancelled.
 */
public class DragController {

	public static final int DRAG_ACTION_MOVE = 0;

	private final Context context;
	private BrowserView2 listener;
	private DragLayer dragLayer;
	private final ArrayList dropTargets = new ArrayList();

	private boolean dragging = false;
	private DragView dragView;
	private Object dragInfo;
	private BrowserView2 lastTarget;
	/** Last touch position, in screen coordinates. */
	private float lastX;
	private float lastY;
	/** Touch position inside the dragged view when the drag started. */
	private float touchOffsetX;
	private float touchOffsetY;

	public DragController(Context context) {
		this.context = context;
	}

	public void setListener(BrowserView2 listener) {
		this.listener = listener;
	}

	final void setDragLayer(DragLayer layer) {
		dragLayer = layer;
	}

	public void addDropTarget(BrowserView2 target) {
		if (target != null && !dropTargets.contains(target)) {
			dropTargets.add(target);
		}
	}

	public void removeDropTarget(BrowserView2 target) {
		dropTargets.remove(target);
		if (lastTarget == target) {
			lastTarget = null;
		}
	}

	public void clearDropTargets() {
		dropTargets.clear();
		lastTarget = null;
	}

	/**
	 * The live list of targets, in the order they were added.
	 */
	public ArrayList getDropTargets() {
		return dropTargets;
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Starts dragging a picture of v from the last touch position; info is what the drop targets
	 * get. The source is the layer the drag starts from, and a move is the only action there is.
	 * The drag goes on until the finger is lifted or cancelDrag is called. A view without a size,
	 * or a call while there is no drag layer or it does not allow dragging, starts nothing.
	 */
	public void startDrag(View v, BrowserView2 source, Object info, int action) {
		if (dragging) {
			cancelDrag();
		}
		if (dragLayer == null || !dragLayer.isAllowDrag() || v.getWidth() <= 0 || v.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		int[] viewLoc = new int[2];
		v.getLocationOnScreen(viewLoc);
		touchOffsetX = lastX - viewLoc[0];
		touchOffsetY = lastY - viewLoc[1];
		// A drag started without a recorded touch (lastX/lastY still 0) keeps the picture at the
		// view's own place.
		if (touchOffsetX < 0 || touchOffsetX > v.getWidth() || touchOffsetY < 0 || touchOffsetY > v.getHeight()) {
			touchOffsetX = v.getWidth() / 2.0F;
			touchOffsetY = v.getHeight() / 2.0F;
			lastX = viewLoc[0] + touchOffsetX;
			lastY = viewLoc[1] + touchOffsetY;
		}
		dragInfo = info;
		dragView = new DragView(context, bitmap);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), Gravity.LEFT | Gravity.TOP);
		dragLayer.addView(dragView, params);
		dragging = true;
		moveDragView(lastX, lastY);
		v.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
	}

	/**
	 * Ends a drag without a drop: the current target is told the finger left, the picture is
	 * removed and the listener hears the drag ended.
	 */
	public void cancelDrag() {
		if (!dragging) {
			return;
		}
		if (lastTarget != null) {
			lastTarget.hideOverlay();
		}
		endDrag();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = ev.getRawX();
			lastY = ev.getRawY();
		} else if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			onTouchEvent(ev);
		}
		return dragging;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		float x = ev.getRawX();
		float y = ev.getRawY();
		lastX = x;
		lastY = y;
		if (!dragging) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			moveDragView(x, y);
			break;
		case MotionEvent.ACTION_UP:
			moveDragView(x, y);
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void moveDragView(float x, float y) {
		int[] layerLoc = new int[2];
		dragLayer.getLocationOnScreen(layerLoc);
		dragView.moveTo(x - touchOffsetX - layerLoc[0], y - touchOffsetY - layerLoc[1]);
		BrowserView2 target = findDropTarget((int) x, (int) y);
		if (target != lastTarget) {
			if (lastTarget != null) {
				lastTarget.hideOverlay();
			}
			if (target != null) {
				target.setPayload(dragInfo);
			}
			lastTarget = target;
		}
		if (target != null) {
			target.endDrag(dragView, dragInfo);
		}
	}

	/**
	 * The target under the finger is told the finger leaves it, then gets the drop.
	 */
	private void drop(float x, float y) {
		BrowserView2 target = findDropTarget((int) x, (int) y);
		if (target != null) {
			target.hideOverlay();
			target.startDrag(dragView, dragInfo);
		}
	}

	private void endDrag() {
		dragging = false;
		lastTarget = null;
		if (dragView != null) {
			if (dragLayer != null) {
				dragLayer.removeView(dragView);
			}
			dragView = null;
		}
		if (listener != null) {
			listener.requestFocus2();
		}
		dragInfo = null;
	}

	/**
	 * The target under the screen point (x, y). Targets added later are checked first, so a
	 * widget or trigger wins over the layer it sits on. Only shown views count, and never the
	 * dragged item itself: it has left its place with the finger.
	 */
	private BrowserView2 findDropTarget(int x, int y) {
		int[] loc = new int[2];
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			Object target = dropTargets.get(i);
			if (!(target instanceof View)) {
				continue;
			}
			View view = (View) target;
			if (!view.isShown() || target == dragInfo) {
				continue;
			}
			view.getLocationOnScreen(loc);
			if (x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight()) {
				return (BrowserView2) target;
			}
		}
		return null;
	}
}
