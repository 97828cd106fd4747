/*
 * Ends a ViewWebSch animation. When the animation finishes, it cancels the animation on the view
 * and then reports the x and y given at construction through notifyHideShow.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class SchAnimationListener implements Animation.AnimationListener {
    private ViewWebSch sch;
    private int x;
    private int y;
    private long duration;

    SchAnimationListener(ViewWebSch sch, int x, int y, long duration) {
        this.sch = sch;
        this.x = x;
        this.y = y;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
		// The listener is removed first so this animation cannot call back into it again.
		animation.setAnimationListener(null);
        this.sch.cancelAnimation();
        this.sch.notifyHideShow(this.x, this.y);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
