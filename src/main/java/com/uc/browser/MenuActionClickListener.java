/*
 * Handles the menu's bookmark icon: it closes the menu at once, sends the controller the
 * menu-action message, and records a usage stat.
 */
package com.uc.browser;

import android.view.View;

import unnamed.MessageIds;
import unnamed.StatCollector;

final class MenuActionClickListener implements View.OnClickListener {
   private MenuDialog menu;

   MenuActionClickListener(MenuDialog menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      this.menu.dismissMenu();
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance();
         // The StatListener payload records its own stat if the receiver later calls its
         // onDestroy2.
         MainBrowserController.sendMessageObject(MessageIds.MENU_ACTION, new StatListener());
      }

      StatCollector.recordDefault("ms06");
   }
}
