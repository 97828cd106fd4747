/*
 * Runs when the search bar has finished scrolling away, completing that half of the menu's
 * two-part close.
 */
package com.uc.browser;

final class HideRunnable implements Runnable {
   private MenuDialog menu;

   HideRunnable(MenuDialog menu) {
      this.menu = menu;
   }

   @Override
   public final void run() {
      this.menu.inputUrlLayout.setVisibility(4);
      this.menu.hideRequested = true;
      // With hideRequested now true, ready equals hidden, so the dialog is dismissed here only if
      // the container fade-out has already ended.
      this.menu.ready = this.menu.hidden && (this.menu.hideRequested || !this.menu.searchEnabled);
      if(this.menu.hideRequested && this.menu.hidden || this.menu.hidden && !this.menu.searchEnabled) {
         this.menu.menuBarContainer.setVisibility(4);
         this.menu.dismiss();
      }

   }
}
