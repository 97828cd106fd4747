/*
 * Shows and hides a custom view in answer to the two messages registered in the constructor. SHOW
 * wraps the View carried in message.obj in a new CustomViewContainer at match-parent size and
 * displays it. HIDE empties and drops that container and posts CUSTOM_VIEW_HIDDEN. When the
 * container's Back key reports ViewUtils.sLayoutMode back here, the current page is reloaded.
 */
package com.uc.browser.customview;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.browser.MainBrowserController;
import com.uc.browser.WindowUCWeb;

import unnamed.BaseWindowHandler;
import unnamed.MessageIds;
import unnamed.ViewUtils;

public final class CustomViewHandler extends BaseWindowHandler {
   private FrameLayout container;


   public CustomViewHandler() {
      super.registerMessage(MessageIds.SHOW_CUSTOM_VIEW);
      super.registerMessage(MessageIds.HIDE_CUSTOM_VIEW);
   }

   @Override
   public final void onLayoutModeChanged(byte action) {
      super.onLayoutModeChanged(action);
      if(action == ViewUtils.sLayoutMode) {
         MainBrowserController.getInstance().reloadCurrent();
      }

   }

   @Override
   public final Object handleMessageSync(Message message) {
      super.handleMessageSync(message);
      if(message.what == MessageIds.SHOW_CUSTOM_VIEW) {
         View customView = (View)message.obj;
         this.container = new CustomViewContainer(this.context, this);
         this.container.addView(customView, WindowUCWeb.MATCH_PARENT_PARAMS);
         this.showView(this.container);
      } else if(message.what == MessageIds.HIDE_CUSTOM_VIEW && this.container != null) {
         this.container.removeAllViews();
         this.container = null;
         this.handler.postDelayed(MessageIds.CUSTOM_VIEW_HIDDEN);
      }

      return null;
   }
}
