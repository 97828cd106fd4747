package com.uc.browser.homepage;

import com.uc.browser.homepage.view.WidgetView;

final class WidgetRefreshTask implements Runnable {
   private HomePageController owner;

   WidgetRefreshTask(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // The widget center may be null, and getWidgetView may return null; both leave the task
      // doing nothing.
      if(this.owner.widgetCenter != null) {
         WidgetView widgetView = this.owner.widgetCenter.getWidgetView();
         if(widgetView != null) {
            widgetView.scrollToBottom();
         }
      }

   }
}
