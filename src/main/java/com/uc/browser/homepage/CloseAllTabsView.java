package com.uc.browser.homepage;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

final class CloseAllTabsView implements unnamed.BrowserView2 {
   @Override
   public final void closeAllTabs() {
      // Hands the close-all-tabs request to the shared window handler as a message.
      BaseWindowHandler.handler.postDelayed(MessageIds.CLOSE_ALL_TABS);
   }
}
