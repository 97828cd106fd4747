/*
 * When the timer fires, only posts HOME_DELAYED_TASK to the shared window handler.
 */
package com.uc.browser.homepage;

import java.util.TimerTask;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

final class DelayedHomeTask extends TimerTask {
   @Override
   public final void run() {
      BaseWindowHandler.handler.postDelayed(MessageIds.HOME_DELAYED_TASK);
   }
}
