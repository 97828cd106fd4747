package com.uc.browser.homepage;

import java.util.TimerTask;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

/**
 * Runs on the Timer thread once a dragged widget has rested on another one for 300 ms, and only
 * posts DROP_SWAP for the handler to swap them.
 */
final class SwapTimerTask extends TimerTask {
   @Override
   public final void run() {
      BaseWindowHandler.handler.postDelayed(MessageIds.DROP_SWAP);
   }
}
