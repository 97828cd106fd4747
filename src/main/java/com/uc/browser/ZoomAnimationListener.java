/*
 * When the zoom animation ends, it removes itself from the animation and calls
 * WebViewZoom.finishAnimation for its zoom view.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class ZoomAnimationListener implements Animation.AnimationListener {
   private WebViewZoom zoom;
   
   ZoomAnimationListener(final WebViewZoom webViewZoom) {
      this.zoom = webViewZoom;
   }
   
   @Override
   public final void onAnimationEnd(final Animation animation) {
      animation.setAnimationListener(null);
      WebViewZoom.finishAnimation(this.zoom);
   }
   
   @Override
   public final void onAnimationRepeat(final Animation animation) {}
   
   @Override
   public final void onAnimationStart(final Animation animation) {}
}
