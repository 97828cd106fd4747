/*
 * Writes each title text passed to setTitleText straight into the owner's input box, replacing its
 * content.
 */
package com.uc.browser;

import unnamed.BrowserView2;

final class TitleTextListener implements BrowserView2 {
   private MainBrowserController owner;

   TitleTextListener(MainBrowserController owner) {
      this.owner = owner;
   }

   @Override
   public final void setTitleText(CharSequence text) {
      this.owner.inputBox.setText(text);
   }
}
