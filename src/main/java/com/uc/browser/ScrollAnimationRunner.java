/*
 * Advances the control bar's Scroller one step per run, moving the bar vertically to the current
 * offset while keeping X. It reposts itself until the scroll finishes, so the scroller must be
 * started before the first post.
 */
package com.uc.browser;

final class ScrollAnimationRunner implements Runnable {
    private ControlBarLayout bar;
    ScrollAnimationRunner(ControlBarLayout cbl) {
        this.bar = cbl;
    }
    @Override
    public final void run() {
        this.bar.scroller.computeScrollOffset();
        int currY = this.bar.scroller.getCurrY();
        this.bar.scrollTo(this.bar.getScrollX(), currY);
        if (!this.bar.scroller.isFinished()) {
            this.bar.post(this);
        }
    }
}
