/*
 * Toggles the home page edit state on a click. It restores dragged items when the widget center is
 * expanded and otherwise shows the edit layout; clicks are ignored while the widget center is
 * connecting.
 */
package com.uc.browser.homepage;

import android.view.View;

final class BarClickListener implements View.OnClickListener {
   private HomePageController owner;


   BarClickListener(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      if(!this.owner.widgetCenter.isConnecting()) {
         if(this.owner.widgetCenter.isExpanded()) {
            this.owner.restoreDragItems();
         } else {
            this.owner.showEditLayout();
         }
      }
   }
}
