/*
 * A full-width dialog built in code: an AlertLayout frame holds a vertical dialogLayout, and the
 * contentView, titleView and buttonBar fields, null when absent, describe what it contains. show
 * attaches dialogLayout to the frame once, sets the frame as content, stretches the window to full
 * width and focuses the button bar, but skips showing when the owning Activity is finishing.
 * adjustLayout reapplies paddings for the display's orientation and caps the content height.
 * findViewById searches dialogLayout only.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import unnamed.StringResources;

public final class UCAlertDialog extends Dialog {

	View contentView;
	TextView titleView;
	LinearLayout buttonBar;

	RelativeLayout frameLayout;
	LinearLayout dialogLayout;

	public UCAlertDialog(Context context) {
		super(context, R.style.context_menu);
		// Clearing FLAG_NOT_TOUCH_MODAL stops touches outside the dialog from reaching windows
		// behind it.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);

		// drawables
		backgroundDrawable = StringResources.getInstance().getDrawable(10070);
		// These static drawables are reassigned by each new dialog and shared by all instances.
		dividerDrawable = StringResources.getInstance().getDrawable(10155);

		// Must come before setContentView, which is called in show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The frame and the inner layout are created here but joined only in show.
		frameLayout = new AlertLayout(this, getContext());
		dialogLayout = new LinearLayout(getContext());
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		StringResources res = StringResources.getInstance();
		dialogLayout.setBackgroundDrawable(res.getDrawable(10068));
		dialogLayout.setPadding(res.getDimensionPixelSize(R.dimen.dialog_padding_left), res
				.getDimensionPixelSize(R.dimen.dialog_padding_top), res
				.getDimensionPixelSize(R.dimen.dialog_padding_right), res
				.getDimensionPixelSize(R.dimen.dialog_padding_bottom));
	}

	// Re-applies paddings for the current orientation and limits the content height
	void adjustLayout() {
		StringResources res = StringResources.getInstance();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int paddingLeft;
		int paddingRight;
		int paddingTop;
		int paddingBottom;
		int maxContentHeight;
		// Landscape values are chosen when the display is wider than it is tall.
		if (display.getWidth() > display.getHeight()) {
			paddingLeft = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_left_land);
			paddingRight = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_right_land);
			paddingTop = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_top_land);
			paddingBottom = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_bottom_land);
			maxContentHeight = res.getDimensionPixelSize(R.dimen.dialog_content_max_height_land);
		} else {
			paddingLeft = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_left);
			paddingRight = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_right);
			paddingTop = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_top);
			paddingBottom = res.getDimensionPixelSize(R.dimen.dialog_frame_padding_bottom);
			maxContentHeight = res.getDimensionPixelSize(R.dimen.dialog_content_max_height);
		}
		frameLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		dialogLayout.setBackgroundDrawable(res.getDrawable(10068));
		dialogLayout.setPadding(res.getDimensionPixelSize(R.dimen.dialog_padding_left), res
				.getDimensionPixelSize(R.dimen.dialog_padding_top), res
				.getDimensionPixelSize(R.dimen.dialog_padding_right), res
				.getDimensionPixelSize(R.dimen.dialog_padding_bottom));
		// The cap applies only to non-TextView content that already has layout params; those
		// params must be LinearLayout.LayoutParams, or the cast below throws.
		if (contentView != null && !(contentView instanceof TextView) && contentView.getLayoutParams() != null) {
			int width = display.getWidth();
			// A missing title and a missing button bar each add dialog_content_height_fix to the
			// cap.
			if (titleView == null) {
				maxContentHeight += res.getDimensionPixelSize(R.dimen.dialog_content_height_fix);
			}
			if (buttonBar == null) {
				maxContentHeight += res.getDimensionPixelSize(R.dimen.dialog_content_height_fix);
			}
			// Measures against the display width and the cap, both as upper bounds.
			contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(maxContentHeight, View.MeasureSpec.AT_MOST));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Example: with a cap of 400 and a button height of 50, content measured at 400 or
			// more is set to 350 high; shorter content keeps its params.
			if (maxContentHeight <= contentView.getMeasuredHeight()) {
				lp.height = maxContentHeight - res.getDimensionPixelSize(R.dimen.dialog_button_height);
				contentView.setLayoutParams(lp);
			} else {
				View view = contentView;
			}
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// The search key hides the soft keyboard and dismisses the dialog, consuming the event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);
			dismiss();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public final View findViewById(int id) {
		// Views inside the frame but outside dialogLayout are not found.
		return dialogLayout == null ? null : dialogLayout.findViewById(id);
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	static Drawable backgroundDrawable;
	static Drawable dividerDrawable;

	@Override
	public final void show() {

		StringResources res = StringResources.getInstance();

		// Always applies the portrait frame paddings; landscape values come only from
		// adjustLayout.
		frameLayout
				.setPadding(res.getDimensionPixelSize(R.dimen.dialog_frame_padding_left), res
						.getDimensionPixelSize(R.dimen.dialog_frame_padding_top), res
						.getDimensionPixelSize(R.dimen.dialog_frame_padding_right), res
						.getDimensionPixelSize(R.dimen.dialog_frame_padding_bottom));

		// A View can have only one parent, so a second show does not add dialogLayout again.
		if (dialogLayout.getParent() == null) {
			frameLayout.addView(dialogLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		setContentView(frameLayout);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is widened to full width after the content is set.
		lp.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);

		if (buttonBar != null)
			buttonBar.requestFocus();

		Context ctx = getContext();
		// Adding a window for a finishing Activity can fail, so showing is skipped then; any other
		// context always shows.
		if (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing()) {
			super.show();
		}
	}

}
