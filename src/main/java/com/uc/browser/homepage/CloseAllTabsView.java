package com.uc.browser.homepage;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;

final class CloseAllTabsView implements unnamed.BrowserView2 {
   @Override
   public final void closeAllTabs() {
      // The cache has taken in its entries (icons or hidden flags may have changed): the home page
      // refreshes its widgets' icons.
      BaseWindowHandler.handler.postDelayed(MessageIds.REFRESH_MAIN);
   }
}
