/*
 * Message payload that records secondary stat h06 when its onDestroy2 callback runs.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.StatCollector;

final class StatListener implements BrowserView2 {
   @Override
   public final void onDestroy2() {
      StatCollector.recordSecondary("h06");
   }
}
