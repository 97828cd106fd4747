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
      // When deactivateWidgets returns true, the long click is consumed with no further action.
      if(!this.owner.widgetCenter.deactivateWidgets()) {
         if(!this.owner.widgetCenter.getFocusWidget()) {
            HomePageController.access$800(this.owner);
         }

         // The cast assumes this listener is attached only to HomeWidget views.
         HomeWidget widget = (HomeWidget)view;
         if(!widget.getItem().isMarked()) {
            HomePageController.access$500(this.owner, widget);
         } else {
            this.owner.widgetCenter.setFocusWidget(widget);
         }
      }

      // Always reports the long click as handled, so Android does not also deliver a plain click.
      return true;
   }
}
