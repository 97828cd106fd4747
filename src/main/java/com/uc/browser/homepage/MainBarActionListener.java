/*
 * Turns main-bar key codes into browser controller actions, provided a controller instance exists.
 * Every key, even an unknown one, first sends the begin message and a false state message. Each
 * known key then updates the status-bar item, records a statistic and closes the window list. Two
 * keys also send their own messages, and one also moves forward in history.
 */
package com.uc.browser.homepage;

import com.uc.browser.MainBrowserController;

import unnamed.StatCollector;
import unnamed.MessageIds;

final class MainBarActionListener implements unnamed.BrowserView2 {
   private ViewMainBar mainBar;

   MainBarActionListener(ViewMainBar mainBar) {
      this.mainBar = mainBar;
   }

   @Override
   public final void setProgressValue(int mcKey) {
      MainBrowserController controller = MainBrowserController.getInstance();
      if(controller != null) {
         ViewMainBar bar;
         if(controller != null) {
            MainBrowserController.sendEmptyMessage(MessageIds.MAIN_BAR_ACTION_BEGIN);
         }

         MainBrowserController.sendMessageWithArg(MessageIds.MAIN_BAR_STATE, 0, Boolean.valueOf(false));
         // An unmatched key stops after the two opening messages.
         switch(mcKey) {
         // 10037 and 10038 share one branch. It records the same statistic as 10048, but the two
         // send different messages.
         case 10037:
         case 10038:
            MainBrowserController.sendEmptyMessage(MessageIds.MAIN_BAR_ACTION_PRIMARY);
            if(true == controller.isStatusBarShown()) {
               bar = this.mainBar;
               ViewMainBar.dispatchItemAction(1);
            }

            StatCollector.recordDefault("ms01");
            controller.dismissWindowList();
            break;
         case 10039:
            if(true == controller.isStatusBarShown()) {
               bar = this.mainBar;
               ViewMainBar.dispatchItemAction(1);
            }

            StatCollector.recordDefault("ms02");
            // The forward button is set before the controller navigates forward.
            controller.setForwardButton();
            controller.goForward();
            controller.dismissWindowList();
            break;
         case 10044:
            if(true == controller.isStatusBarShown()) {
               bar = this.mainBar;
               ViewMainBar.dispatchItemAction(1);
            }

            MainBrowserController.sendEmptyMessage(MessageIds.MAIN_BAR_ACTION_EXTRA);
            StatCollector.recordDefault("ms05");
            controller.dismissWindowList();
            break;
         // Only this key calls dispatchDefaultAction, when the status bar is hidden. The other keys call
         // dispatchItemAction(1), and only when the bar is shown.
         case 10045:
            if(!controller.isStatusBarShown()) {
               bar = this.mainBar;
               ViewMainBar.dispatchDefaultAction();
            } else {
               bar = this.mainBar;
               ViewMainBar.dispatchItemAction(0);
            }

            controller.dismissWindowList();
            StatCollector.recordDefault("ms03");
            break;
         case 10048:
            MainBrowserController.sendEmptyMessage(MessageIds.MAIN_BAR_ACTION_ALTERNATE);
            if(true == controller.isStatusBarShown()) {
               bar = this.mainBar;
               ViewMainBar.dispatchItemAction(1);
            }

            StatCollector.recordDefault("ms01");
            controller.dismissWindowList();
            break;
         // Unlike the other keys, this one never calls dismissWindowList, and it does nothing
         // without a window navigator.
         case 10049:
            if(controller.getWindowNavigator() != null) {
               controller.toggleWindowList();
               if(true == controller.isStatusBarShown()) {
                  bar = this.mainBar;
                  ViewMainBar.dispatchItemAction(1);
               }

               StatCollector.recordDefault("ms04");
            }
         }
      }

   }
}
