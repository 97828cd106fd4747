/*
 * Full-screen holder with an opaque black background for a custom view. It consumes every key
 * event, and when Back is released it tells its callback to change layout mode with
 * ViewUtils.sLayoutMode. CustomViewHandler passes itself as that callback.
 */
package com.uc.browser.customview;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import unnamed.BaseView;
import unnamed.ViewUtils;

public class CustomViewContainer extends FrameLayout {
   private BaseView callback;


   public CustomViewContainer(Context context, BaseView callback) {
      super(context);
      this.setBackgroundColor(-16777216);
      this.callback = callback;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return true;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // back key closes the custom view
      if(keyCode == KeyEvent.KEYCODE_BACK && this.callback != null) {
         this.callback.onLayoutModeChanged(ViewUtils.sLayoutMode);
      }

      return true;
   }
}
