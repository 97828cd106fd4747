package com.uc.browser.homepage;

/**
 * Defers to HomePageController.runDeferred for its owner when posted.
 */
final class DeferredRunnable implements Runnable {
   private HomePageController owner;


   DeferredRunnable(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      HomePageController.runDeferred(this.owner);
   }
}
