/*
 * When an animation on the WebViewJUC finishes, it removes itself from the animation and has the
 * view invalidate its menu.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class WebViewAnimationListener implements Animation.AnimationListener {
    private WebViewJUC webView;

    WebViewAnimationListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        animation.setAnimationListener(null);
        this.webView.invalidateMenu();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
