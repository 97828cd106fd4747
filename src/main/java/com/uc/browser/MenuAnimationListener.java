/*
 * Finishes the fade-out half of the menu's two-part close: it hides the container and dismisses
 * the dialog once the search bar has also scrolled away, or straight away when search is disabled.
 */
package com.uc.browser;

import android.view.animation.Animation;

final class MenuAnimationListener implements Animation.AnimationListener {
   private MenuDialog menu;

   MenuAnimationListener(MenuDialog menu) {
      this.menu = menu;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.menu.menuBarContainer.setVisibility(4);
      this.menu.hidden = true;
      this.menu.ready = this.menu.hidden && (this.menu.hideRequested || !this.menu.searchEnabled);
      // Whichever of this listener and HideRunnable finishes second performs the dismiss.
      if(this.menu.hideRequested && this.menu.hidden || this.menu.hidden && !this.menu.searchEnabled) {
         this.menu.menuBarContainer.setVisibility(4);
         this.menu.dismiss();
      }

   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
