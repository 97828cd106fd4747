/*
 * Scrolls this layout's content vertically, either in one jump or as a decelerating animation
 * carried out by a Scroller and by a Runnable built around this view.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ControlBarLayout extends RelativeLayout {
    
    Scroller scroller;
    private Runnable scrollTask = new ScrollAnimationRunner(this);

    public ControlBarLayout(Context context) {
        super(context);
    }

    public ControlBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void smoothScrollBy(int dy, long duration) {
        // A zero or negative duration cancels any queued animation step and jumps straight away.
        if (duration <= 0) {
            this.removeCallbacks(scrollTask);
            super.scrollBy(0, dy);
        } else {
            // Each animated call replaces scroller and starts from the current scrollY; dy 100
            // over 300 ms ends 100 px further down.
            scroller = new Scroller(getContext(), new DecelerateInterpolator(0.6f));
            scroller.startScroll(0, this.getScrollY(), 0, dy, (int) duration);
            // Dropping queued posts first keeps an older run from stepping alongside this one.
            this.removeCallbacks(scrollTask);
            scrollTask.run();
        }
    }
}
