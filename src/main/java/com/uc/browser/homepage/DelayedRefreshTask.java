/*
 * When the timer fires, only posts HOME_REFRESH_TASK to the shared window handler, where the
 * refresh is handled.
 */
package com.uc.browser.homepage;

import java.util.TimerTask;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

final class DelayedRefreshTask extends TimerTask {
   @Override
   public final void run() {
      BaseWindowHandler.handler.postDelayed(MessageIds.HOME_REFRESH_TASK);
   }
}
