/*
 * Full-screen dialog holding the multi-window view, with an animated close. dismiss() works in two
 * phases: the first call starts the view's hide animation with this dialog as its listener, and
 * onAnimationEnd finishes with Dialog.dismiss and clearing the windows. A second dismiss during
 * the animation finishes at once.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;

import com.uc.browser.hi.R;

public final class MultiWindowDialog extends Dialog implements Animation.AnimationListener {
   MultiWindowViewEx multiWindowView;
   private Context context;
   private boolean dismissing = false;

   public MultiWindowDialog(Context context, int flagAndAnimatin) {
      super(context, R.style.multi_window_dialog);
      this.getWindow().setGravity(48);
      // 1056 is FLAG_FULLSCREEN (1024) plus FLAG_NOT_TOUCH_MODAL (32); gravity 48 is TOP.
      this.getWindow().addFlags(1056);
      this.getWindow().setLayout(-1, -1);
      this.multiWindowView = new MultiWindowViewEx(this.getContext(), flagAndAnimatin);
      this.setContentView(this.multiWindowView);
      this.context = context;
   }

   @Override
   public final void dismiss() {
      // The controlbar view is hidden at once in either phase.
      this.findViewById(R.id.controlbar).setVisibility(4);
      if(!this.dismissing) {
         this.dismissing = true;
         this.multiWindowView.hideWithAnimation(this);
      } else {
         this.dismissing = false;
         super.dismiss();
         this.multiWindowView.clearWindows();
      }

   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      // Resets dismissing, so the next dismiss starts a new animated close.
      this.dismissing = false;
      super.dismiss();
      this.multiWindowView.clearWindows();
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }

   @Override
   public final boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      boolean consumed = true;
      // A finger lift starts the animated close and is consumed; other actions go to Dialog's
      // handling.
      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.dismiss();
      } else {
         consumed = super.onTouchEvent(event);
      }

      return consumed;
   }

   @Override
   public final void show() {
      try {
         // Mask 3072 covers FLAG_FULLSCREEN (1024) and FLAG_FORCE_NOT_FULLSCREEN (2048), so one
         // flag is set and the other cleared depending on isWebReady.
         if(ActivityBrowser.isWebReady) {
            this.getWindow().setFlags(1024, 3072);
         } else {
            this.getWindow().setFlags(2048, 3072);
         }

         this.findViewById(R.id.controlbar).setVisibility(0);
         int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
         this.getWindow().setLayout(width, -1);
         super.show();
         // The window list is filled only after Dialog.show; any exception in these steps is
         // caught and ignored.
         this.multiWindowView.showWindowList(this.context);
      } catch(Exception ex) {
         ;
      }

   }
}
