/*
 * Draws an address strip as a SlideDrawable inside an ImageView and slides it vertically by a
 * content offset. contentPosition runs from 0 (fully shown) down to minus the view height (fully
 * hidden above). scrollBy, scrollToStart and scrollToEnd clamp the offset into that range and pass
 * the old and new offsets to scrollAnimated, which stores an optional animation that draw applies
 * frame by frame. Touches are shifted by the offset and mapped to the drawable's left, right and
 * trailing areas for highlighting; on release they call the matching method of the web search
 * listener.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import unnamed.BrowserView2;
import unnamed.SlideDrawable;

public class ViewWebSch extends ImageView {

	private static final int MODE2_DEFAULT = 0;

	/**
	 * Receives onDetach when the strip goes from partly shown to fully hidden.
	 */
	private BrowserView2 hideShowListener = null;
	/**
	 * Vertical offset in pixels: 0 is fully shown and -getViewHeight() is fully hidden.
	 */
	private int contentPosition = 0;
	private SlideDrawable schDrawable;
	private BrowserView2 webSchViewListener;
	private boolean backgroundEnabled;
	private String websiteAddress = "";
	/**
	 * Set by an ACTION_DOWN inside the view, so later moves keep updating the highlight.
	 */
	private boolean touchActive = false;

	/**
	 * Run by draw itself rather than by the View animation system, because startAnimation is
	 * overridden below.
	 */
	Animation currentAnimation = null;
	private Transformation transformation = null;

	public ViewWebSch(Context context) {
		super(context);
		initView();
	}

	public ViewWebSch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	void notifyHideShow(int oldContentPosition, int contentPosition) {
		if (oldContentPosition <= -getViewHeight() && contentPosition > -getViewHeight()) {
			if (hideShowListener != null) {
				// 动画结束时不回调
			}
		} else if (contentPosition <= -getViewHeight() && oldContentPosition > -getViewHeight()) {
			if (hideShowListener != null) {
				// 动画结束时不回调
			}
		}
	}

	/**
	 * The hide crossing is decided here, before any animation runs. For example, with height 60,
	 * moving from -20 to -60 reaches -60 and calls onDetach at once.
	 */
	private void scrollAnimated(int oldContentPosition, int contentPosition, Animation animation) {
		// -1 means no animation; otherwise the duration is passed to SchAnimationListener.
		long stopTimeDelay = -1;
		if (animation != null) {
			stopTimeDelay = animation.getDuration();
		}

		if (currentAnimation != null) {
			currentAnimation = null;
		}
		currentAnimation = animation;

		if (oldContentPosition <= -getViewHeight() && contentPosition > -getViewHeight()) {
			if (hideShowListener != null) {
				// 显示时不回调
			}
		} else if (contentPosition <= -getViewHeight() && oldContentPosition > -getViewHeight()) {
			if (hideShowListener != null)
				hideShowListener.onDetach();
		}

		// With no animation, notifyHideShow runs right away instead of from the listener.
		if (currentAnimation != null) {
			currentAnimation.setAnimationListener(new SchAnimationListener(this, oldContentPosition, contentPosition, stopTimeDelay));
			currentAnimation.start();
		} else {
			notifyHideShow(oldContentPosition, contentPosition);
		}
		invalidate();
	}

	private void handleTouch(MotionEvent event) {
		// The first matching area wins, in the order left, right, trailing. A point in none of
		// them, or outside the view, clears all three flags.
		if (pointInView(event.getX(), event.getY(), ViewWebSch.this)) {
			if (pointInRect(event.getX(), event.getY(), schDrawable.getLeftBounds())) {
				schDrawable.setHighlighted(true);
				schDrawable.setScrolling(false);
				schDrawable.setExpanded(false);
			} else if (pointInRect(event.getX(), event.getY(), schDrawable.getRightBounds())) {
				schDrawable.setHighlighted(false);
				schDrawable.setScrolling(true);
				schDrawable.setExpanded(false);
			} else if (pointInRect(event.getX(), event.getY(), schDrawable.getTrailingBounds())) {
				schDrawable.setHighlighted(false);
				schDrawable.setScrolling(false);
				schDrawable.setExpanded(true);
			} else {
				resetTouch();
			}
		} else {
			resetTouch();
		}
	}

	/**
	 * All four edges count as inside.
	 */
	private static boolean pointInRect(float x, float y, Rect r) {
		if (r.left <= x && x <= r.right && r.top <= y && y <= r.bottom) {
			return true;
		}
		return false;
	}

	/**
	 * Coordinates are local to the view; a null view is never a hit.
	 */
	private static boolean pointInView(float x, float y, View view) {
		if (view != null && 0 <= x && x <= view.getWidth() && 0 <= y && y < view.getHeight()) {
			return true;
		}
		return false;
	}

	private void initView() {
		schDrawable = new SlideDrawable();
		schDrawable.setMode2(MODE2_DEFAULT);
		setImageDrawable(schDrawable);
		setScaleType(ImageView.ScaleType.FIT_XY);
		backgroundEnabled = false;
		// No view background is set; setEnableBackground asks the SlideDrawable to draw its own
		// instead.
		setBackgroundDrawable(null);
	}

	public final void resetTouch() {
		touchActive = false;
		schDrawable.setHighlighted(false);
		schDrawable.setScrolling(false);
		schDrawable.setExpanded(false);
	}

	/**
	 * Before layout getHeight() is 0, so the height from LayoutParams is used instead; without
	 * params the result is 0.
	 */
	public final int getViewHeight() {
		int height = 0;
		if (getHeight() > 0) {
			height = getHeight();
		} else {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null) {
				height = lp.height;
			}
		}
		return height;
	}

	/**
	 * Clamps the step so the offset stays in range. For example, height 60, offset -50 and step
	 * -30 would reach -80, so the step is cut to -10 and the offset ends at -60.
	 */
	public final void scrollBy(int scrollVelY, long delay) {
		int oldContentPosition = contentPosition;
		int contentPosition = this.contentPosition + scrollVelY;
		if (contentPosition < -getViewHeight()) {
			scrollVelY = (-getViewHeight()) - this.contentPosition;
		} else if (contentPosition > 0) {
			scrollVelY = -this.contentPosition;
		}
		this.contentPosition += scrollVelY;
		// A clamped step of 0 skips scrollAnimated, so no listener is told.
		if (scrollVelY != 0) {
			Animation animation = null;
			// A negative delay moves without animation. Otherwise the strip translates from its
			// old drawn spot (-step) back to 0 while decelerating.
			if (delay >= 0) {
				animation = new TranslateAnimation(0, 0, -scrollVelY, 0);
				animation.setDuration(delay);
				animation.setInterpolator(new DecelerateInterpolator(0.6f));
			}
			scrollAnimated(oldContentPosition, this.contentPosition, animation);
		}
	}

	public final void scrollToStart(Animation animation) {
		// The visible bottom is offset plus height, so this step lands on -height. For example,
		// offset -20 and height 60 give a step of -40.
		int scrollY = -getVisibleBottom();
		int oldContentPosition = contentPosition;
		int contentPosition = this.contentPosition + scrollY;
		if (contentPosition < -getViewHeight()) {
			scrollY = (-getViewHeight()) - this.contentPosition;
		} else if (contentPosition > 0) {
			scrollY = -this.contentPosition;
		}
		this.contentPosition += scrollY;
		scrollAnimated(oldContentPosition, this.contentPosition, animation);
	}

	public final int getContentPosition() {
		return contentPosition;
	}

	public final void scrollToEnd(Animation animation) {
		// A step of -offset brings the strip back to 0, e.g. from -60 by +60.
		int scrollY = -contentPosition;
		int oldContentPosition = contentPosition;
		int contentPosition = this.contentPosition + scrollY;
		if (contentPosition < -getViewHeight()) {
			scrollY = (-getViewHeight()) - this.contentPosition;
		} else if (contentPosition > 0) {
			scrollY = -this.contentPosition;
		}
		this.contentPosition += scrollY;
		scrollAnimated(oldContentPosition, this.contentPosition, animation);
	}

	/**
	 * Pixels of the strip still showing: 60 at offset 0 with height 60, and 0 when fully hidden.
	 */
	public final int getVisibleBottom() {
		return contentPosition + getViewHeight();
	}

	public final void startFade() {
		schDrawable.startAnimationDelayed(200, 250);
	}

	@Override
	public void draw(Canvas canvas) {
		boolean more = false;
		if (currentAnimation != null) {
			// The animation is sized to this view on first use.
			if (!currentAnimation.isInitialized()) {
				currentAnimation.initialize(getWidth(), getHeight(), getWidth(), getHeight());
			}
			if (transformation == null) {
				transformation = new Transformation();
			}
			// Returns whether more frames remain. Until then a new frame is requested; after that,
			// currentAnimation is dropped.
			more = currentAnimation.getTransformation(System.currentTimeMillis(), transformation);
			canvas.concat(transformation.getMatrix());
		}
		// The offset is applied after the animation matrix, so a TranslateAnimation from scrollBy
		// moves the strip relative to its new offset.
		canvas.translate(0, contentPosition);
		super.draw(canvas);
		if (more) {
			invalidate();
		} else {
			currentAnimation = null;
		}
	}

	public final void cancelAnimation() {
		currentAnimation = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing when the clip does not touch the view's bounds.
		if (canvas.getClipBounds().intersect(0, 0, getWidth(), getHeight())) {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press below the visible part of the strip is not consumed, so it can reach views
		// underneath.
		if (event.getY() > getVisibleBottom() && event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}

		// 按内容偏移修正触摸坐标
		MotionEvent tempEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), event.getY() - contentPosition, event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags());
		boolean ret = false;
		// While the drawable runs its own animation, touches are ignored and false is returned.
		if ((schDrawable == null) || (schDrawable.isRunning())) {
		} else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (pointInView(tempEvent.getX(), tempEvent.getY(), this))) {
			touchActive = true;
			ret = true;
			handleTouch(tempEvent);
		} else if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
			if ((event.getAction() == MotionEvent.ACTION_MOVE) && (touchActive)) {
				handleTouch(tempEvent);
				ret = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ret = true;
			if (pointInRect(tempEvent.getX(), tempEvent.getY(), schDrawable.getLeftBounds())) {
				webSchViewListener.setTitle2(websiteAddress);
			} else if (pointInRect(tempEvent.getX(), tempEvent.getY(), schDrawable.getRightBounds())) {
				webSchViewListener.clearSelection();
			} else if (pointInRect(tempEvent.getX(), tempEvent.getY(), schDrawable.getTrailingBounds())) {
				webSchViewListener.onAttach();
			}
			resetTouch();
		} else {
			resetTouch();
		}

		tempEvent.recycle();

		return ret;
	}

	/**
	 * Only y is used. Nothing calls invalidate here, so the new offset appears on the next draw.
	 */
	public void setContentPosition(int x, int y) {
		contentPosition = y;
	}

	public void setEnableBackground(boolean on) {
		// Forwards only on a change, so repeated calls with the same value do nothing.
		if (on != backgroundEnabled) {
			backgroundEnabled = on;
			if (schDrawable != null) {
				schDrawable.setDrawBackground(on);
			}
		}
	}

	public void setHideShowListener(BrowserView2 hideShowListener) {
		this.hideShowListener = hideShowListener;
	}

	public void setWebSchViewListener(BrowserView2 webSchViewListener) {
		this.webSchViewListener = webSchViewListener;
	}

	public void setWebsiteAddress(String address) {
		// null is stored as an empty string, so setTitle2 never receives null from this field.
		if (address == null) {
			address = "";
		}
		websiteAddress = address;
	}

	public void setWebsiteTitle(String title) {
		schDrawable.setAppName(title);
	}

	@Override
	public void startAnimation(Animation animation) {
		// Replaces View's handling: the animation is stored for draw and started now, while null
		// just clears the current one without a redraw.
		currentAnimation = animation;
		if (animation != null) {
			invalidate();
			animation.reset();
			animation.start();
		}
	}

}
