/*
 * Forwards the bar's scrollToTop callback to onEditLayoutHidden on the owning HomePageController.
 */
package com.uc.browser.homepage;

import unnamed.BrowserView2;

final class BarActionListener implements BrowserView2 {
   private HomePageController owner;


   BarActionListener(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void scrollToTop() {
      this.owner.onEditLayoutHidden();
   }
}
