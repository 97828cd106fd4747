/*
 * Handles clicks on home widgets: in an expanded widget center a click selects the widget,
 * otherwise it opens it, and clicks on other views are ignored.
 */
package com.uc.browser.homepage;

import android.view.View;

import com.uc.browser.homepage.view.HomeWidget;

final class WidgetClickListener implements View.OnClickListener {
   private HomePageController owner;

   WidgetClickListener(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      if(view != null && view instanceof HomeWidget) {
         if(this.owner.widgetCenter.isExpanded()) {
            this.owner.selectWidget((HomeWidget)view);
         } else {
            this.owner.openWidget((HomeWidget)view);
         }
      }

   }
}
