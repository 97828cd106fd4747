/*
 * Lays out child pages side by side, each one workspace width, and shows one page by scrolling
 * horizontally. It also draws a ViewMainBarMainPage over a bottom strip of controlBarHeight
 * pixels. The bar is not a child, so this class measures, lays out, draws and routes touches to it
 * by hand. A touch-down picks a target, either the bar or the page under the finger, and later
 * events of that gesture go to that target. Events the target does not consume fall through to
 * onTouchEvent, which tracks a drag velocity. currentPage, targetPage and touchTarget are the
 * state these paths share.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBarMainPage;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class Workspace extends ViewGroup implements BrowserView2 {
	/**
	 * Height of the bottom strip reserved for the bar, read from the controlbar_height dimension.
	 */
	protected int controlBarHeight; 
	/**
	 * targetPage is -1 when no page change is pending; computeScroll commits any other value into
	 * currentPage when the scroller stops.
	 */
	private int currentPage, targetPage = -1;
	private Drawable bottomShadow;
	private float velocity;
 
    private Scroller scroller = new Scroller(getContext());
    /**
     * Last sampled touch position; onTouchEvent sets both to -1 on ACTION_UP, and a negative
     * touchDownX makes the next deltaX 0.
     */
    private float touchDownX, touchDownY;
    private long lastTouchTime;
    /**
     * -1 means no target, -2 means the bar, and 0 or more is the index of a child page.
     */
    private int touchTarget = -1;
    /**
     * Set on the first window focus so the starting page is chosen only once.
     */
    private boolean initialized;
    
	private ViewMainBarMainPage mainBar;
	public final ViewMainBarMainPage getMainBar() {
		return mainBar;
	}
	public Workspace(Context context) {
		this(context, null);
	}
	
	public Workspace(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Workspace(Context context, AttributeSet attrs, int defStyle) {
	 
			super(context, attrs, defStyle);  
 
		StringResources resman = StringResources.getInstance();
		resman.getDimensionPixelSize(R.dimen.spot_area_height);
		mainBar = new ViewMainBarMainPage(context);
		mainBar.setRepaintListener(this);
		controlBarHeight = resman.getDimensionPixelSize(R.dimen.controlbar_height);
	}
	/**
	 * Scroll to the target page immediately;
	 * @param page index of the page to show
	 */
	private void scrollToPage(int page) {
		// Page i starts at x = width * i; for example, width 480 and page 2 give scrollX 960. The
		// page index is not range-checked.
		currentPage = page;
		scrollTo(getWidth() * page, 0);
	}
	 
	@Override
	public final void detachHost() {
        // Redraws only the bar strip in the visible area. For example, at scrollX 480, width 480,
        // height 800 and bar 60, the region is x 480 to 960, y 740 to 800.
        invalidate(getScrollX(), getHeight() - controlBarHeight,
                getScrollX() + getWidth(),
                getHeight());
	}
  
	@Override
	public void computeScroll() {
		// While the scroller runs, the view follows its x and asks for another frame. Once it
		// stops, the pending target is clamped to 0 to childCount - 1; for example, target 5 with
		// 3 children gives page 2.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		} else {
			if (targetPage != -1) {
				currentPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
				targetPage = -1;
			}
		}
	}
 
	@Override
	public void dispatchDraw(Canvas canvas) {
		 
			// Children are drawn only if the clip starts above the bar strip, so a redraw limited
			// to the bar, as from detachHost, skips the pages.
			if (canvas.getClipBounds().top < getMeasuredHeight() - controlBarHeight) {
				super.dispatchDraw(canvas);
			}
		 
		if (bottomShadow != null) {
			// The shadow's bounds are recomputed each draw so it stays under the visible area at
			// the current scrollX.
			bottomShadow.setBounds(getScrollX(), getHeight() - bottomShadow.getIntrinsicHeight(), getScrollX() + getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
		if (mainBar != null) {
			canvas.save();
			// The bar was laid out at 0,0, so the canvas is moved to the visible left edge and the
			// top of the bar strip before drawing it.
			canvas.translate(getScrollX(), getMeasuredHeight() - controlBarHeight);
			mainBar.draw(canvas);
			canvas.restore();
		}
	}
 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go only to the child at currentPage.
		return getChildAt(currentPage).dispatchKeyEvent(event);
	}
 
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		int scrollX = getScrollX();
		int workspaceWidth = getWidth();		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			// A touch-down inside the bar strip sends the whole gesture to the bar, returning the
			// bar's own result.
			if (touchDownY >= getHeight() - controlBarHeight) {
				touchTarget = -2; 
				return mainBar.dispatchTouchEvent(event);
			}
			lastTouchTime = System.currentTimeMillis();
			// The page under the finger is (scrollX + x) / width; for example, scrollX 480, x 100
			// and width 480 give 580 / 480 = page 1.
			touchTarget = (int) ((scrollX + event.getX()) / workspaceWidth);
			if (touchTarget >= 0 && touchTarget < getChildCount()) {
				handled = getChildAt(touchTarget).dispatchTouchEvent(event);
			} else {
				// An index outside the children leaves the gesture untargeted, so this down falls
				// through to onTouchEvent.
				touchTarget = -1;
			}
			break;
        default:
        	// Moves and ups go to the target chosen at down, even if the finger crosses into
        	// another page.
        	if (touchTarget == -2) {
        		handled = mainBar.dispatchTouchEvent(event);
        	} else if (touchTarget >= 0) {
				handled = getChildAt(touchTarget).dispatchTouchEvent(event);
			}
			break;
		}
		// Once the target declines an event, routing stops for the rest of the gesture and the
		// event goes to onTouchEvent. The method returns true regardless, so the gesture stays
		// with this view.
		if (!handled) {
			touchTarget = -1;
			onTouchEvent(event); // If command no longered consumed, give it to self;
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
        int childLeft = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each visible child gets exactly the workspace width, placed left to right; GONE
                // children take no slot.
                int childWidth = getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        if (mainBar != null) {
        	// The bar is laid out in its own coordinates at 0,0, and setOrigin records where it
        	// actually appears, at the top of the bottom strip.
        	mainBar.layout(0, 0, right - left, controlBarHeight);
        	mainBar.setOrigin(0, getMeasuredHeight() - controlBarHeight);
        }
        // After a size change, scrolling to currentPage again keeps that page aligned to the new
        // width.
        if (changed) {
            scrollToPage(currentPage);
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children may be at most the workspace's measured size in each direction.
        final int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
        final int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(width, height);
        }
        if (mainBar != null) {
        	mainBar.measure(width, controlBarHeight);
        	mainBar.requestLayout();
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// deltaX is the distance the finger moved left since the last sample, or 0 when no gesture
		// is active.
		int deltaX = (int) (touchDownX < 0 ? 0 : (touchDownX - x));
		long time = System.currentTimeMillis();
		// Nudging time by 1 ms when it equals lastTouchTime means the velocity division never uses
		// a zero interval.
		time = (time == lastTouchTime) ? lastTouchTime + 1 :  time;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any scroll animation still running.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			touchDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
		{ 
			int nowScrollX = getScrollX();
			if (nowScrollX + deltaX > -10 && nowScrollX + deltaX < getMeasuredWidth() * (getChildCount() - 1) + 10)
			scrollBy(0, 0);
			// Velocity is in pixels per millisecond, positive when the finger moves left; for
			// example, 300 to 280 over 10 ms gives 2.
			velocity = (touchDownX - x) / (time - lastTouchTime);
			touchDownX = x;
			touchDownY = y;
			lastTouchTime = System.currentTimeMillis();
		}
			break;
		case MotionEvent.ACTION_UP:
		{
			// On release, the stored velocity is averaged with the last segment's velocity to
			// smooth out a single jittery sample.
			velocity = (velocity + (touchDownX - x) / (time - lastTouchTime)) / 2;
			touchDownX = touchDownY = -1;
			invalidate();
		}
			break;
		}
		return true;
	}
  
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			if (!initialized) {
				initialized = true;
				// Starts on the middle page: 3 children give page 1, 4 give page 2.
				scrollToPage(getChildCount() / 2);
			}
		}
	}

	public void setBottomShadow(Drawable drawable) {
		bottomShadow = drawable;
		if (drawable != null) {
			// These bounds hold until the next dispatchDraw, which recomputes them from scrollX.
			drawable.setBounds(0, getHeight() - drawable.getIntrinsicHeight(), getWidth(), getHeight());
		}
	}
	
	public void setPageSelectedIcon(Drawable drawable) {
		// Only sets the drawable's bounds to its intrinsic size at 0,0; the workspace keeps no
		// reference to it.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
	
	public void setPageUnSelectedIcon(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
}
