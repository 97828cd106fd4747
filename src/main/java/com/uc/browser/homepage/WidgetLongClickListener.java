/*
 * Handles long presses on home widgets. Unless a widget is connecting, it enters edit mode when
 * the center is not expanded. It then drags an unmarked widget or gives focus to a marked one, and
 * the press is always consumed.
 */
package com.uc.browser.homepage;

import android.view.View;

import com.uc.browser.homepage.view.HomeWidget;

final class WidgetLongClickListener implements View.OnLongClickListener {
   private HomePageController owner;

   WidgetLongClickListener(HomePageController owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onLongClick(View view) {
      // While a widget is connecting, the long click is consumed with no further action.
      if(!this.owner.widgetCenter.isConnecting()) {
         if(!this.owner.widgetCenter.isExpanded()) {
            this.owner.startEditMode();
         }

         HomeWidget widget = (HomeWidget)view;
         if(!widget.getItem().isMarked()) {
            this.owner.startDrag(widget);
         } else {
            this.owner.widgetCenter.setFocusWidget(widget);
         }
      }

      return true;
   }
}
