/*
 * Passes BrowserView2 progress and overlay callbacks on to the owner's toolbar controller for the
 * current window, and keeps the status bar in step: shown on progress, hidden when the overlay
 * appears, but only if it exists and is already showing.
 */
package com.uc.browser;

import com.uc.widget.UCCustomProgressBar;

import unnamed.BrowserView2;

final class ProgressBarListener implements BrowserView2 {
   private MainBrowserController owner;

   ProgressBarListener(MainBrowserController owner) {
      this.owner = owner;
   }

   @Override
   public final void setProgressBar(UCCustomProgressBar bar) {
      this.owner.toolbarController.onBarProgress(bar, this.owner.getCurrentWindow());
      if(this.owner.statusBarController != null && this.owner.statusBarController.isShowing()) {
         this.owner.statusBarController.setVisible(true);
      }
   }

   @Override
   public final void showOverlay() {
      this.owner.toolbarController.adjustWebOffset(this.owner.getCurrentWindow());
      if(this.owner.statusBarController != null && this.owner.statusBarController.isShowing()) {
         this.owner.statusBarController.setVisible(false);
      }
   }
}
