package com.uc.browser.homepage;

/**
 * Defers to HomePageController.initHomepageData for its owner when posted.
 */
final class DeferredRunnable implements Runnable {
   private HomePageController owner;


   DeferredRunnable(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.initHomepageData();
   }
}
