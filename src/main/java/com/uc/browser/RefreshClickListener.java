/*
 * Handles the menu's refresh icon: it closes the menu at once, sends the controller REFRESH_PAGE,
 * and records a usage stat.
 */
package com.uc.browser;

import android.view.View;

import unnamed.MessageIds;
import unnamed.StatCollector;

final class RefreshClickListener implements View.OnClickListener {
   private MenuDialog menu;

   RefreshClickListener(MenuDialog menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      this.menu.dismissMenu();
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance();
         MainBrowserController.sendEmptyMessage(MessageIds.REFRESH_PAGE);
      }

      StatCollector.recordDefault("ms08");
   }
}
