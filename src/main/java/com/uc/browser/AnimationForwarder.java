/*
 * Relays the two BrowserView2 animation callbacks to a ToolbarScrollController: a started
 * animation becomes animateBarOut and an ended one becomes resetBarAnimation, with the same
 * Animation object passed through.
 */
package com.uc.browser;

import android.view.animation.Animation;

import unnamed.BrowserView2;
import unnamed.ToolbarScrollController;

final class AnimationForwarder implements BrowserView2 {
   private ToolbarScrollController animationHost;

   AnimationForwarder(ToolbarScrollController animationHost) {
      this.animationHost = animationHost;
   }

   @Override
   public final void startAnimation(Animation animation) {
      this.animationHost.animateBarOut(animation);
   }

   @Override
   public final void endAnimation(Animation animation) {
      this.animationHost.resetBarAnimation(animation);
   }
}
