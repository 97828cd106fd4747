/*
 * Switches night mode from the menu's mode icon. It closes the menu and records a stat, then
 * either asks the controller to enable night mode or turns it off directly. In both cases it marks
 * the navigation data dirty.
 */
package com.uc.browser;

import android.view.View;

import unnamed.MessageIds;
import unnamed.NaviManager;
import unnamed.Settings2;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringResources;

final class ModeClickListener implements View.OnClickListener {
   private MenuDialog menu;

   ModeClickListener(MenuDialog menu) {
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      this.menu.dismissMenu();
      Settings2 settings = SettingsManager.getSettings();
      StatCollector.recordDefault("ms09");
      if(!settings.getNightMode()) {
         if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.ENABLE_NIGHT_MODE);
         }
      } else {
         // Night mode is turned off here without a message: theme index 0 first, then brightness,
         // then the controller's mode value.
         StringResources.getInstance().setThemeIndex(0);
         if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance().restoreBrightness();
            MainBrowserController.getInstance().setNightMode(0);
         }
      }

      NaviManager.getInstance().markDirty();
   }
}
