/*
 * Horizontal pager that places its children side by side, each one the full parent size, and
 * slides between them with a Scroller. onMeasure demands exact width and height and passes the
 * same specs to every child. onLayout lines up the visible children from x = 0, and setToScreen
 * starts an animated scroll to a page offset. computeScroll applies the Scroller's progress frame
 * by frame and keeps requesting redraws until the scroll finishes.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import unnamed.BrowserView2;

public class UCScreenSlideLayout extends ViewGroup {

    /**
     * Set through setAnimationListener; computeScroll reads it only once the scroller has
     * finished.
     */
    private BrowserView2 animationListener = null;

    private Scroller scroller;

    public UCScreenSlideLayout(Context context) {
        this(context, null);
    }

    public UCScreenSlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCScreenSlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // Applying the current offset and posting another invalidate schedules the next
            // redraw, and each redraw calls computeScroll to advance the animation one step.
            this.scrollTo(this.scroller.getCurrX(),
                    this.scroller.getCurrY());
            this.postInvalidate();
        } else if (animationListener != null) {
            BrowserView2 listener = animationListener;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int nChildCount = this.getChildCount();
        int nLeft = 0;

        for (int i = 0; i < nChildCount; i++) {
            View childView = this.getChildAt(i);

            // GONE children take no space, so later pages shift left; page i sits at i * width
            // only when no child before it is gone.
            if (childView.getVisibility() != View.GONE) {
                int nChildWidth = childView.getMeasuredWidth();
                childView.layout(nLeft, 0,
                        nLeft + nChildWidth, childView.getMeasuredHeight());
                nLeft += nChildWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both modes must be EXACTLY because every child is measured with the parent's own specs,
        // which makes each page exactly one parent wide.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only can run at EXACTLY mode!");
        }

        int nChildCount = this.getChildCount();
        for (int i = 0; i < nChildCount; i++) {
            this.getChildAt(i).measure(widthMeasureSpec,
                    heightMeasureSpec);
        }
    }

    public void setAnimationListener(BrowserView2 listener) {
        this.animationListener = listener;
    }

    /**
     * Smoothly scrolls to the given child page, clamped to the valid range.
     */
    public void setToScreen(int which) {
        // Clamps to 0..childCount-1. Example with 3 children: 5 becomes 2 and -1 becomes 0; with
        // no children the result is 0.
        which = Math.max(0, Math.min(which, this.getChildCount() - 1));
        which = Math.max(0, Math.min(which, this.getChildCount() - 1));

        if (this.getScrollX() != (which * this.getWidth())) {
            // Example: width 480, scrollX 0, which 2 gives nDelta 960, animated over 500 ms; when
            // the view is already at the target, no scroll starts.
            final int nDelta = (which * this.getWidth())
                    - this.getScrollX();
            scroller.startScroll(this.getScrollX(), 0, nDelta, 0, 500);
            invalidate();
        }
    }
}
