/*
 * Swallows touches on the view while the current browser window is loading and active, pausing
 * that window when the finger lifts; at other times it returns false so normal handling runs.
 */
package com.uc.browser;

import android.view.MotionEvent;
import android.view.View;

final class TouchToggleListener implements View.OnTouchListener {
   private MainBrowserController owner;

   TouchToggleListener(MainBrowserController owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      boolean handled;
      if(this.owner.browserView.isCurrentWindowLoading() && this.owner.browserView.isCurrentWindowActive()) {
         // Toggle on ACTION_UP
         if(event.getAction() == 1) {
            this.owner.browserView.pauseCurrentWindow();
         }

         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
