package com.uc.browser.homepage;

import java.util.TimerTask;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

/**
 * Runs on the Timer thread once a dragged widget has stayed outside the open folder for 500 ms,
 * and only posts DROP_FOLDER for the handler to move it out of the folder.
 */
final class FolderDropTimerTask extends TimerTask {
   @Override
   public final void run() {
      BaseWindowHandler.handler.postDelayed(MessageIds.DROP_FOLDER);
   }
}
