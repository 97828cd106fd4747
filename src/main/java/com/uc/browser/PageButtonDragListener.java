package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

import unnamed.MessageIds;

// the drag listener for the top/bottom page button
final class PageButtonDragListener implements View.OnTouchListener {
	// the top/bottom page button
	private PageTopBottomButton button = null;

	// indicate whether the current view was moved
	private boolean moved = false;

	// last drag position x and y
	private float[] mLastMotion = null;


	PageButtonDragListener(PageTopBottomButton button) {
		this.button = button;
		moved = false;
		mLastMotion = new float[] {0, 0};
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final boolean result;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// drop the pending message
			button.handler.removeMessages(1);
			button.keepVisible = true;
			
            // set the focused drawable
			button.topView.setBackgroundDrawable(button.focusDrawable);
			
			// Raw screen coordinates keep the delta independent of the view moving under the
			// finger.
			mLastMotion[0] = (int) event.getRawX();
			mLastMotion[1] = (int) event.getRawY();
			result = true;
			break;
		case MotionEvent.ACTION_UP:
			button.topView.setBackgroundDrawable(button.normalDrawable);
			// The returned value is sent as a message id when the touch was a tap.
			button.clampMargins(button.topView);
			int orient = button.getStyleId(button.topView);
			
			// A drag sends MSG_ALWAYS_SHOW_BUTTONS, a tap sends orient and then MSG_SHOW_BUTTONS.
			if (moved) {
				// finish moving
				MainBrowserController.getInstance().sendEmptyMessage(MessageIds.MSG_ALWAYS_SHOW_BUTTONS);
				moved = false;
			} else {
				MainBrowserController.getInstance().sendEmptyMessage(orient);
				MainBrowserController.getInstance().sendEmptyMessage(MessageIds.MSG_SHOW_BUTTONS);
			}

			// release the lock
			button.keepVisible = false;
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// movement compared to the previous event
			float x = event.getRawX();
			float y = event.getRawY();
			// The delta is from the last applied position. Ignored events do not update it, so
			// small moves add up until one axis passes its threshold.
			float vX = x - mLastMotion[0];
			float vY = y - mLastMotion[1];

			// ignore movements under a fifth of the button's size
			int X_START = (button.topView.getWidth()) / 5;
			// A 100x50 button gives thresholds of 20 and 10 pixels.
			int Y_START = (button.topView.getHeight()) / 5;
			// determine if start moving
			if (Math.abs(vX) < X_START
					&& Math.abs(vY) < Y_START) {
				// the event is not consumed
				return false;
			}

			// move horizontally
			button.buttonParams.rightMargin -= vX;
			// move vertically
			button.buttonParams.topMargin += vY;


			// adjust margins
			button.clampMargins(button.topView);

			// Set only past the threshold, so a small wobble still ends as a tap.
			moved = true;

			// layout
			v.setLayoutParams(button.buttonParams);

			// update last motion
			mLastMotion[0] = x;
			mLastMotion[1] = y;
			result = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			button.topView.setBackgroundDrawable(button.normalDrawable);
			moved = false;
			// release the lock
			button.keepVisible = false;
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}

}
