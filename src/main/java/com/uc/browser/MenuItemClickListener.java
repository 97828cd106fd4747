/*
 * Handles taps on menu rows by looking up the tapped MenuItem2's id and acting on it. Most cases
 * first close the menu at once, then send a message to the main controller or change a setting,
 * then record a usage stat. Id 309 reopens the dialog as the second-level list, and the image
 * cases save the settings and show a toast.
 */
package com.uc.browser;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;
import unnamed.Settings2;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringResources;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
   private MenuDialog menu;

   MenuItemClickListener(MenuDialog menu) {
      this.menu = menu;
   }

   @Override
   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
      // The position indexes the dialog's current menuItems, which matches the list because
      // showMenu builds the adapter from that same array. Ids with no case are ignored.
      if(this.menu.menuItems != null && this.menu.menuItems[position] != null) {
         switch(this.menu.menuItems[position].getId()) {
         // Closes first, then posts the feedback message through the base window handler instead
         // of the controller.
         case 290:
            this.menu.dismissMenu();
            BaseWindowHandler.handler.postDelayed(MessageIds.OPEN_FEEDBACK);
            StatCollector.recordDefault("ms22");
            return;
         // Unlike most cases, the bookmarks message is sent before the menu is dismissed.
         case 294:
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendEmptyMessage(MessageIds.OPEN_BOOKMARKS);
            }

            this.menu.dismissMenu();
            StatCollector.recordDefault("ms11");
            return;
         // 295 and 303 are the two labels of one toggle chosen in showMenu: 295 sends 1 and 303
         // sends 0.
         case 295:
            this.menu.dismissMenu();
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendMessageObject(MessageIds.SET_TOGGLE_FLAG, Integer.valueOf(1));
            }

            StatCollector.recordDefault("ms12");
            return;
         case 297:
            this.menu.dismissMenu();
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendEmptyMessage(MessageIds.OPEN_HISTORY);
            }

            StatCollector.recordDefault("ms07");
            return;
         // Restores the backed-up quality, using 2 when the backup is 0. It writes the value to
         // both fields, calls notifyChanged, shows a short toast (duration 0) and saves. A quality
         // q is named by string array entry q-1, so a backup of 0 becomes 2 and the toast shows
         // entry 1.
         case 301:
            this.menu.dismissMenu();
            int quality = SettingsManager.getSettings().getImageQualityBak();
            if(quality == 0) {
               quality = 2;
            }

            SettingsManager.getSettings().setImageQuality(quality);
            SettingsManager.getSettings().setImageQualityBak(quality);
            SettingsManager.getInstance().notifyChanged();
            String msg = StringResources.getInstance().getString(499);
            Context ctx = this.menu.getContext();
            Object[] args = new Object[]{StringResources.getInstance().getStringArray(20)[quality - 1]};
            Toast.makeText(ctx, String.format(msg, args), 0).show();
            StatCollector.recordStat(0, StatCollector.keyEvent75);
            SettingsManager.getInstance().save();
            return;
         // Backs up the current quality before setting it to 0, so that a later 301 can restore
         // it. The toast uses entry 0 of the same array.
         case 302:
            this.menu.dismissMenu();
            Settings2 set = SettingsManager.getSettings();
            set.setImageQualityBak(SettingsManager.getSettings().getImageQuality());
            set.setImageQuality(0);
            SettingsManager.getInstance().notifyChanged();
            String str = StringResources.getInstance().getString(499);
            Toast.makeText(this.menu.getContext(), String.format(str, new Object[]{StringResources.getInstance().getStringArray(20)[0]}), 0).show();
            StatCollector.recordDefault("ms16");
            SettingsManager.getInstance().save();
            return;
         case 303:
            this.menu.dismissMenu();
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendMessageObject(MessageIds.SET_TOGGLE_FLAG, Integer.valueOf(0));
            }
            break;
         // Records the stat before asking the controller for the quit confirmation.
         case 305:
            this.menu.dismissMenu();
            StatCollector.recordDefault("ms13");
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance().showQuitConfirm();
            }
            break;
         // Resets the controller's back-press counter before closing, then asks it to hide the
         // input box.
         case 308:
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance().backPressCount = 0;
            }

            this.menu.dismissMenu();
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendEmptyMessage(MessageIds.HIDE_INPUT_BOX);
            }

            StatCollector.recordDefault("ms14");
            return;
         // dismissMenu runs first because it sets ready to true, which showMenu requires; without
         // it the submenu call would be ignored.
         case 309:
            this.menu.dismissMenu();
            this.menu.showMenu(309);
            StatCollector.recordDefault("ms24");
            return;
         case 310:
            StatCollector.recordDefault("ms20");
            this.menu.dismissMenu();
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:trafficstatpage");
            }
            break;
         case 451:
            this.menu.dismissMenu();
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendEmptyMessage(MessageIds.SAVE_PAGE);
            }

            StatCollector.recordDefault("ms23");
            return;
         }

      }
   }
}
