/*
 * Hosts the home page's widget grid and the folder panel that opens over it, and turns drags, key
 * presses and an edit state into changes on both. A single shared instance extends DragLayer and
 * builds the grid in a full-size layer. Scroll triggers sit at the top and bottom, with a button
 * bar and a toolbar button around them; the folder panel is inflated and centered only when first
 * needed. The byte state decides drag mode and button bar visibility, and Back and Menu step it
 * back. Widget operations go to the folder panel while folderShown is set, and to the grid
 * otherwise. initViews must run before setState, scrollBy or setWidgetCenterCallBack, because they
 * use views it creates.
 */
package com.uc.browser.homepage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uc.browser.MainBrowserController;
import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;
import com.uc.view.drag.DragLayer;
import com.uc.view.drag.DragView;

import java.io.File;
import java.util.ArrayList;

import unnamed.BookmarkFolder;
import unnamed.BrowserView2;
import unnamed.FolderThumbDrawable;
import unnamed.NaviItem;
import unnamed.StringResources;
import unnamed.UiUtils;
import unnamed.ViewUtils;

public class WidgetCenter extends DragLayer implements BrowserView2 {
   /**
    * Assigned only by getInstance; neither constructor stores itself here.
    */
   private static WidgetCenter instance = null;
   private Context context;
   WidgetView widgetView;
   FolderPanel folderPanel = null;
   private ScrollTriggerView topTrigger = null;
   private ScrollTriggerView bottomTrigger = null;
   private ScrollTriggerView folderUpTrigger = null;
   private ScrollTriggerView folderBottomTrigger = null;
   private LinearLayout buttonBar = null;
   private Button leftButton = null;
   private Button rightButton = null;
   private Button toolbarButton = null;
   private ImageView divider;
   /**
    * Set by showFolder and cleared by hideFolder before their posted runnables run, so
    * getCurrentWidget, replaceWidget3 and refreshWidget switch targets at once.
    */
   private boolean folderShown = false;
   /**
    * True while a drag that started in the folder is outside the panel; endDrag sets and clears
    * it, and hideOverlay also clears it.
    */
   private boolean dragHovering = false;
   /** The widget dragged off the folder panel while dragHovering is set. */
   private HomeWidget hoverWidget = null;
   /**
    * The widget whose folder is open; animateFolder scales the panel to and from its on-screen
    * center.
    */
   HomeWidget focusedWidget = null;
   /**
    * May be null; most uses check first, but ensureFolderPanel and setWidgetCenterCallBack pass it
    * on to triggers as is.
    */
   BrowserView2 widgetListener = null;
   /**
    * Values 0 to 3 occur in this class; setState is the only writer.
    */
   byte state = 0;
   private boolean connecting = false;
   /**
    * Bound to the main looper, so the show, hide and refresh runnables run on the UI thread.
    */
   private Handler handler = new Handler(Looper.getMainLooper());

   /**
    * Registers with StringResources and sets the background, but builds no child views; initViews
    * does that.
    */
   public WidgetCenter(Context context) {
      super(context);
      this.context = context;
      StringResources.getInstance().addListener(this);
      this.setBackgroundDrawable(StringResources.getInstance().getDrawable(10231));
   }

   /**
    * Unlike the constructor above, this one neither stores the context field nor registers with
    * StringResources.
    */
   public WidgetCenter(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public static WidgetCenter getInstance(Context context) {
      // Shares the class-wide lock with ensureFolderPanel; only the first caller's context is
      // used, and later contexts are ignored.
      synchronized(WidgetCenter.class) {
         if(instance == null) {
            instance = new WidgetCenter(context);
         }
      }

      return instance;
   }

   // Scales the folder panel in from, or out to, the on-screen center of the focused widget.
   static void animateFolder(WidgetCenter center, boolean show) {
      if(center.focusedWidget != null && center.folderPanel != null) {
         int[] panelCenter = new int[2];
         int[] widgetCenter = new int[2];
         // Widget center is its screen position plus half its size: a widget at (100, 400) that is
         // 80 by 80 gives (140, 440).
         center.focusedWidget.getLocationOnScreen(widgetCenter);
         widgetCenter[0] += center.focusedWidget.getWidth() / 2;
         widgetCenter[1] += center.focusedWidget.getHeight() / 2;
         center.folderPanel.getLocationOnScreen(panelCenter);
         panelCenter[0] += center.folderPanel.getWidth() / 2;
         panelCenter[1] += center.folderPanel.getHeight() / 2;
         AnimationSet set = new AnimationSet(true);
         set.setInterpolator(new AccelerateDecelerateInterpolator());
         if(show) {
            // Offset from panel center to widget center: panel center (360, 640) and widget center
            // (140, 440) give (-220, -200), so showing starts at that offset and slides to zero.
            int deltaX = widgetCenter[0] - panelCenter[0];
            int deltaY = widgetCenter[1] - panelCenter[1];
            // Both pivots are relative to the panel itself at 0.5, so the scale grows from the
            // panel's own center while the translation moves it.
            ScaleAnimation scale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
            TranslateAnimation translate = new TranslateAnimation(deltaX, 0.0F, deltaY, 0.0F);
            set.addAnimation(scale);
            set.addAnimation(translate);
         } else {
            int deltaX = widgetCenter[0] - panelCenter[0];
            int deltaY = widgetCenter[1] - panelCenter[1];
            ScaleAnimation scale = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
            // Hiding runs the same path in reverse: from no offset out to the widget's center
            // while shrinking to zero.
            TranslateAnimation translate = new TranslateAnimation(0.0F, deltaX, 0.0F, deltaY);
            set.addAnimation(scale);
            set.addAnimation(translate);
         }

         set.setDuration(250L);
         // The listener gets the show flag, so it can tell which way the animation ran when it
         // ends.
         set.setAnimationListener(new WidgetCenterAnimationListener(center, show));
         set.startNow();
         // The set is started and then attached, rather than passed to startAnimation; invalidate
         // makes the panel draw its first frame.
         center.folderPanel.setAnimation(set);
         center.folderPanel.invalidate();
      }
   }

   // Forgets the widget whose folder was opened; always returns null.
   static HomeWidget clearFocusedWidget(WidgetCenter center) {
      center.focusedWidget = null;
      return null;
   }

   /**
    * Built at most once. It starts invisible, and its height equals controlbar_height, the grid's
    * bottom margin in initViews, so it fills the strip below the grid.
    */
   final void createToolbarButton() {
      if(this.toolbarButton == null) {
         this.toolbarButton = new Button(this.context);
         this.toolbarButton.setId(R.color.bookmark_listbg_pressed_end);
         this.toolbarButton.setText(StringResources.getInstance().getString(264));
         this.toolbarButton.setTextColor(-12365734);
         this.toolbarButton.setTextSize(17.333F);
         this.toolbarButton.setGravity(17);
         this.toolbarButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10264));
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, this.context.getResources().getDimensionPixelSize(R.dimen.controlbar_height), 83);
         this.toolbarButton.setOnClickListener(new WidgetCenterEditClickListener(this));
         this.toolbarButton.setVisibility(4);
         this.addView(this.toolbarButton, params);
      }

   }

   final void createButtonBar() {
      // Builds the bar if any one of the bar or its two buttons is missing.
      if(this.buttonBar == null || this.rightButton == null || this.leftButton == null) {
         this.buttonBar = new LinearLayout(this.context);
         this.buttonBar.setId(R.color.my_bookmark_website_url);
         this.buttonBar.setOrientation(0);
         this.buttonBar.setVisibility(4);
         // The bar is 33.333 dp high with 6 dp margins on the left, top and right, and no bottom
         // margin.
         FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, UiUtils.dpToPx(this.context, 33.333F));
         barParams.gravity = 48;
         int margin = UiUtils.dpToPx(this.context, 6.0F);
         barParams.setMargins(margin, margin, margin, 0);
         this.addView(this.buttonBar, barParams);
         // One template list; each button below gets its own newDrawable copy, so the two buttons
         // never share a Drawable instance.
         StateListDrawable pressedDrawable = new StateListDrawable();
         pressedDrawable.addState(new int[]{16842919}, new ColorDrawable(1308622847));
         this.leftButton = new Button(this.context);
         this.leftButton.setId(R.color.bookmark_item_divider);
         this.leftButton.setCompoundDrawablePadding(UiUtils.dpToPx(this.context, 4.0F));
         this.leftButton.setEllipsize(TextUtils.TruncateAt.END);
         this.leftButton.setGravity(16);
         this.leftButton.setSingleLine(true);
         int horizontalPadding = UiUtils.dpToPx(this.context, 6.0F);
         this.leftButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
         this.leftButton.setText(StringResources.getInstance().getString(158));
         this.leftButton.setTextSize(12.0F);
         // Zero width with weight 1 on both buttons splits the row evenly, less the divider's
         // single pixel.
         android.widget.LinearLayout.LayoutParams leftParams = new android.widget.LinearLayout.LayoutParams(0, -1, 1.0F);
         this.leftButton.setOnClickListener(new WidgetCenterAddClickListener(this));
         StreamUtils.setBackground(this.leftButton, pressedDrawable.getConstantState().newDrawable(this.context.getResources()));
         this.buttonBar.addView(this.leftButton, leftParams);
         this.divider = new ImageView(this.context);
         this.divider.setId(R.color.uc_spinner_text_color);
         android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(1, UiUtils.dpToPx(this.context, 17.333F));
         this.divider.setBackgroundColor(872415231);
         dividerParams.gravity = 16;
         this.buttonBar.addView(this.divider, dividerParams);
         this.rightButton = new Button(this.context);
         this.rightButton.setId(R.color.bookmark_listbg_pressed_begin);
         this.rightButton.setCompoundDrawablePadding(UiUtils.dpToPx(this.context, 4.0F));
         this.rightButton.setEllipsize(TextUtils.TruncateAt.END);
         this.rightButton.setGravity(16);
         this.rightButton.setSingleLine(true);
         this.rightButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
         this.rightButton.setText(StringResources.getInstance().getString(97));
         this.rightButton.setTextSize(12.0F);
         android.widget.LinearLayout.LayoutParams rightParams = new android.widget.LinearLayout.LayoutParams(0, -1, 1.0F);
         this.rightButton.setOnClickListener(new WidgetCenterRemoveClickListener(this));
         StreamUtils.setBackground(this.rightButton, pressedDrawable.getConstantState().newDrawable(this.context.getResources()));
         this.buttonBar.addView(this.rightButton, rightParams);
         // onStop2 sets icons and text colors only once all three references exist, so it must run
         // after both buttons are built.
         this.onStop2();
      }

   }

   final HomeWidget getCurrentWidget() {
      Object widget;
      // folderShown implies showFolder already ran, and showFolder creates folderPanel through
      // ensureFolderPanel.
      if(this.folderShown) {
         widget = this.folderPanel.getFocusWidget();
      } else {
         widget = this.widgetView.getFocusWidget();
      }

      return (HomeWidget)widget;
   }

   public final void clearHistory() {
   }

   public final Bitmap captureBitmap() {
      // Returns a fixed bitmap from StringResources and does not render this view.
      return StringResources.getInstance().getBitmap(10126);
   }

   public final void fillContextMenu(ContextMenu menu) {
   }

   public final void placeWidget(HomeWidget widget, int position) {
      this.widgetView.addWidget(widget, position);
   }

   public final boolean handleKey(int keyCode, KeyEvent event) {
      return false;
   }

   public final void startDrag(DragView dragView, Object dragInfo) {
      // A drag that does not start over the folder panel tells the listener to hide the dragged
      // widget.
      if(this.widgetListener != null && !StreamUtils.isOverView(this.folderPanel, dragView)) {
         this.widgetListener.hideWidget((HomeWidget)dragInfo);
      }

   }

   public final void endDrag(DragView dragView, Object dragInfo) {
      if(this.widgetListener != null) {
         // The flag makes each side of the panel's edge report once per crossing, not once per
         // move: leaving the panel records the widget and reports true, and coming back reports
         // false.
         if(!this.dragHovering && !StreamUtils.isOverView(this.folderPanel, dragView)) {
            this.dragHovering = true;
            this.hoverWidget = (HomeWidget)dragInfo;
            this.widgetListener.setWidgetVisible((HomeWidget)dragInfo, true);
         } else if(this.dragHovering && StreamUtils.isOverView(this.folderPanel, dragView)) {
            this.dragHovering = false;
            this.widgetListener.setWidgetVisible((HomeWidget)dragInfo, false);
         }
      }

   }

   /**
    * The drag left the center, or is about to drop: a hover off the folder panel ends, which
    * cancels the pending move out of the folder.
    */
   public final void hideOverlay() {
      if(this.dragHovering) {
         this.dragHovering = false;
         if(this.widgetListener != null) {
            this.widgetListener.setWidgetVisible(this.hoverWidget, false);
         }
      }

      // Cleared even when no hover was active, so a stale widget never outlives the drag.
      this.hoverWidget = null;
   }

   public final void activateWidgets() {
   }

   public final void onPause2() {
      // Only clears the connecting flag; views and state are untouched.
      this.setIsConnecting(false);
   }

   /**
    * Reapplies themed resources: it loads the folder overlay, sets button icons and colors once
    * the bar exists, then sets the toolbar and own backgrounds.
    */
   public final void onStop2() {
      FolderThumbDrawable.loadOverlay();
      StringResources resources = StringResources.getInstance();
      if(this.buttonBar != null && this.leftButton != null && this.rightButton != null) {
         Drawable leftIcon = resources.getDrawable(10144);
         this.leftButton.setCompoundDrawablesWithIntrinsicBounds(leftIcon, (Drawable)null, (Drawable)null, (Drawable)null);
         this.leftButton.setTextColor(StringResources.getColor(70));
         Drawable rightIcon = resources.getDrawable(10143);
         this.rightButton.setCompoundDrawablesWithIntrinsicBounds(rightIcon, (Drawable)null, (Drawable)null, (Drawable)null);
         this.rightButton.setTextColor(StringResources.getColor(70));
      }

      if(this.toolbarButton != null) {
         this.toolbarButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10264));
      }

      // A failed background lookup is swallowed, so the previous background stays in place.
      try {
         this.setBackgroundDrawable(resources.getDrawable(10231));
      } catch (Throwable ignored) {
         ;
      }

   }

   /**
    * Most BrowserView2 members from here to requestFocusNodeHref have empty bodies or return fixed
    * values (0, 1, false or null); scrollBy is the one that acts.
    */
   public final int getProgress2() {
      return 0;
   }

   public String getTitle() {
      return null;
   }

   public final boolean isShowing2() {
      return false;
   }

   public String getUrl() {
      return null;
   }

   public final byte getKind() {
      return 0;
   }

   public final String getSummary() {
      return null;
   }

   public final String getFooter() {
      return null;
   }

   public final void onTrimMemory() {
   }

   public final boolean saveFile(File file, byte type) {
      return false;
   }

   public final boolean isModified() {
      return false;
   }

   public final void setData(byte[] data) {
   }

   public final String getKeyword() {
      return null;
   }

   public final void setPaused(int value) {
   }

   public final void setPayload(Object payload) {
   }

   public final void setUrlTitle(String url, String title) {
   }

   public void stopLoading() {
   }

   public final void toggleFullscreen() {
   }

   public final void reload2() {
   }

   public final void scrollBy(int dy) {
      // Smoothly scrolls the grid vertically by dy pixels, so widgetView must exist.
      this.widgetView.smoothScrollBy(0, dy);
   }

   public final void onFinish() {
   }

   public final boolean isEmpty() {
      return false;
   }

   public final void invalidateMenu() {
   }

   public final void hideSelectionMenu() {
   }

   public void setContextMenuPopuped(boolean popuped) {
   }

   public final void startSelection(int value) {
   }

   public final void setMargin(int value) {
   }

   public final void stopEditing() {
   }

   public final int getMode() {
      return 1;
   }

   public final int getColumns() {
      return 0;
   }

   public final ArrayList getPendingItems() {
      return null;
   }

   public void goBack() {
   }

   public void goForward() {
   }

   public void setInputBoxValue(String value) {
   }

   public void requestFocusNodeHref(Message message) {
   }

   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled;
      // Menu is consumed either while the folder is shown or in state 1, and sets state 0. With
      // the folder open this happens from any state, and setState then refreshes the panel's
      // widgets only when leaving state 1 or 3.
      if(keyCode == KeyEvent.KEYCODE_MENU) {
         if(this.folderPanel != null && this.folderShown) {
            this.setState((byte)0);
            handled = true;
            return handled;
         }

         if(this.state == 1) {
            this.setState((byte)0);
            handled = true;
            return handled;
         }
      }

      handled = super.onKeyUp(keyCode, event);
      return handled;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         // Without an open folder, Back only leaves state 1; in any other state the key goes to
         // the parent.
         if(this.folderPanel == null || !this.folderShown) {
            if(this.state == 1) {
               this.setState((byte)0);
               return handled;
            }

            handled = super.onKeyDown(keyCode, event);
            return handled;
         }

         // With the folder open, the panel handles Back first and the state steps back after it: 2
         // goes to 0 and 3 goes to 1.
         if(this.folderPanel.onKeyDown(keyCode, event)) {
            return handled;
         }

         if(this.state == 2) {
            this.setState((byte)0);
            return handled;
         }

         if(this.state == 3) {
            this.setState((byte)1);
         }

         // With the folder open, Back is consumed even when the state does not change (states 0
         // and 1).
         return handled;
      }

      handled = super.onKeyDown(keyCode, event);
      return handled;
   }

   public final void initViews() {
      Resources resources = this.context.getResources();
      this.widgetView = new WidgetView(this.context);
      this.widgetView.setId(R.color.bookmark_tab_text_default_color);
      FrameLayout.LayoutParams widgetParams = new FrameLayout.LayoutParams(-1, -1, 51);
      // The top margin of add_sch_height and the bottom margin of controlbar_height leave strips
      // above and below the grid.
      widgetParams.topMargin = resources.getDimensionPixelSize(R.dimen.add_sch_height);
      widgetParams.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.controlbar_height);
      this.widgetView.setWidgetHMinSpace(resources.getDimensionPixelSize(R.dimen.homepage_widget_minh_space));
      // Touches on the grid go to WidgetCenterTouchListener.
      this.widgetView.setOnTouchListener(new WidgetCenterTouchListener(this));
      this.addView(this.widgetView, widgetParams);
      RelativeLayout triggerLayout = new RelativeLayout(this.context);
      triggerLayout.setId(R.color.bookmark_list_bg_toolbar_button_text_color);
      FrameLayout.LayoutParams triggerLayoutParams = new FrameLayout.LayoutParams(-1, -1);
      triggerLayoutParams.gravity = 48;
      // The trigger layer is added after the grid, so it covers the whole center on top of it.
      this.addView(triggerLayout, triggerLayoutParams);
      // Each trigger also covers the strip above or below the grid: a trigger height of 40 px plus
      // an add_sch_height of 48 px gives 88 px.
      int triggerHeight = resources.getDimensionPixelSize(R.dimen.homepage_scroll_trigger_height) + this.context.getResources().getDimensionPixelSize(R.dimen.add_sch_height);
      this.topTrigger = new ScrollTriggerView(this.context);
      this.topTrigger.setId(R.color.my_bookmark_folder_title);
      android.widget.RelativeLayout.LayoutParams topParams = new android.widget.RelativeLayout.LayoutParams(-1, triggerHeight);
      topParams.addRule(10);
      triggerLayout.addView(this.topTrigger, topParams);
      this.bottomTrigger = new ScrollTriggerView(this.context);
      this.bottomTrigger.setId(R.color.my_bookmark_website_name);
      android.widget.RelativeLayout.LayoutParams bottomParams = new android.widget.RelativeLayout.LayoutParams(-1, triggerHeight);
      bottomParams.addRule(12);
      triggerLayout.addView(this.bottomTrigger, bottomParams);
      // Applies the current theme to the new views; the refresh runnable follows 1.5 seconds later
      // on the main thread.
      this.onStop2();
      this.handler.postDelayed(new WidgetCenterRefreshRunnable(this), 1500L);
   }

   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // After the normal layout, re-centers the folder panel whenever it is visible, inside this
      // view's padding.
      if(this.folderPanel != null && this.folderPanel.getVisibility() == 0) {
         int paddingLeft = this.getPaddingLeft();
         int innerRight = right - left - this.getPaddingRight();
         int paddingTop = this.getPaddingTop();
         int innerBottom = bottom - top - this.getPaddingBottom();
         FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.folderPanel.getLayoutParams();
         int measuredWidth = this.folderPanel.getMeasuredWidth();
         int measuredHeight = this.folderPanel.getMeasuredHeight();
         // A 720 by 1280 center with no padding or margins and a 600 by 800 panel gives top 240
         // and left 60; topMargin minus bottomMargin, and leftMargin minus rightMargin, shift it
         // from there.
         int childTop = (innerBottom - paddingTop - measuredHeight) / 2 + paddingTop + layoutParams.topMargin - layoutParams.bottomMargin;
         int childLeft = paddingLeft + (innerRight - paddingLeft - measuredWidth) / 2 + layoutParams.leftMargin - layoutParams.rightMargin;
         this.folderPanel.layout(childLeft, childTop, childLeft + measuredWidth, childTop + measuredHeight);
      }

   }

   public final void showToolbarButton() {
      // Creates the button on demand, so both toggles work before it was ever built.
      if(this.toolbarButton == null) {
         this.createToolbarButton();
      }

      this.toolbarButton.setVisibility(0);
   }

   public final void hideToolbarButton() {
      if(this.toolbarButton == null) {
         this.createToolbarButton();
      }

      this.toolbarButton.setVisibility(4);
   }

   public final void showFolder(HomeWidget widget) {
      // The flag and focused widget are set before posting, because the show runnable and
      // animateFolder read them.
      this.folderShown = true;
      this.focusedWidget = widget;
      this.ensureFolderPanel();
      // Below API 19 the panel is made visible right away; from API 19 on this is left to the
      // posted runnable.
      if(Build.VERSION.SDK_INT < 19) {
         this.folderPanel.setVisibility(0);
      }

      // animateFolder uses the panel's width and height, so an unmeasured panel gets a layout pass
      // requested.
      if(this.folderPanel.getMeasuredWidth() == 0) {
         this.requestLayout();
      }

      this.handler.post(new WidgetCenterShowRunnable(this));
   }

   public final void hideFolder() {
      this.folderShown = false;
      // folderPanel must already exist. An open title edit is committed before hiding, so the edit
      // is kept.
      if(this.folderPanel.isEditing()) {
         this.folderPanel.commitTitle();
      }

      this.handler.post(new WidgetCenterHideRunnable(this));
   }

   public final WidgetView getWidgetView() {
      return this.widgetView;
   }

   public final FolderPanel getFolderPanel() {
      return this.folderPanel;
   }

   public final HomeWidget getPanelWidget() {
      return this.focusedWidget;
   }

   public final boolean isFolderShown() {
      return this.folderShown;
   }

   /**
    * The listener's setRange gets the old and the new state, because state is only assigned at the
    * end. Going to 0 tears down drag mode and hides the bar only when leaving state 1 or 3; from 0
    * or 2 it just records the new value. isExpanded treats 1 and 3 as expanded, and state 3 needs
    * folderPanel to exist.
    */
   public void setState(byte newState) {
      if(this.buttonBar == null) {
         this.createButtonBar();
      }

      if(newState == 1) {
         if(this.state == 0) {
            this.setAllowDrag(true);
            this.updateButtons();
            this.buttonBar.setVisibility(0);
         }

         this.widgetView.activateWidgets();
      } else if(newState == 3) {
         this.setAllowDrag(true);
         // State 3 scrolls the folder panel to its bottom, so folderPanel must exist.
         this.folderPanel.scrollToBottom2();
         this.updateButtons();
         this.buttonBar.setVisibility(0);
      } else if(newState == 0 && this.state != 0 && this.state != 2) {
         this.setAllowDrag(false);
         this.widgetView.deactivateWidgets();
         this.buttonBar.setVisibility(4);
         if(this.folderShown) {
            this.folderPanel.refreshWidgets();
         }
      }

      if(this.widgetListener != null) {
         // The listener sees the old state together with the new one, since state changes only on
         // the next line.
         this.widgetListener.setRange(this.state, newState);
      }

      this.state = newState;
   }

   public final boolean isExpanded() {
      boolean expanded;
      if(this.state != 1 && this.state != 3) {
         expanded = false;
      } else {
         expanded = true;
      }

      return expanded;
   }

   public final void updateButtons() {
      // Both buttons must already exist; setState builds them, but setFocusWidget and
      // setFocusPanelWidget call here directly.
      HomeWidget widget = this.getCurrentWidget();
      if(widget == null) {
         // With nothing focused, both buttons are disabled and dimmed to 0.2 alpha; the isEnabled
         // checks keep each change from repeating.
         if(this.leftButton.isEnabled()) {
            this.leftButton.setEnabled(false);
            ViewUtils.setViewAlpha(this.leftButton, 0.2F);
         }

         if(this.rightButton.isEnabled()) {
            this.rightButton.setEnabled(false);
            ViewUtils.setViewAlpha(this.rightButton, 0.2F);
         }
      } else {
         NaviItem item = widget.getItem();
         // A widget without an item leaves both buttons as they were.
         if(item != null) {
            // The left button is enabled only for an item that is not a folder and whose URL does
            // not start with the local navigation page prefix.
            if(!(item instanceof BookmarkFolder) && !item.getUrl().startsWith("ext:localpage:lp_navi_android_sites")) {
               if(!this.leftButton.isEnabled()) {
                  this.leftButton.setEnabled(true);
                  ViewUtils.setViewAlpha(this.leftButton, 1.0F);
               }
            } else if(this.leftButton.isEnabled()) {
               this.leftButton.setEnabled(false);
               ViewUtils.setViewAlpha(this.leftButton, 0.2F);
            }

            // The right button has the same conditions plus hasRoom on the window navigator; with
            // no controller instance it is left unchanged.
            if(MainBrowserController.getInstance() != null) {
               if(!(item instanceof BookmarkFolder) && MainBrowserController.getInstance().getWindowNavigator().hasRoom() && !item.getUrl().startsWith("ext:localpage:lp_navi_android_sites")) {
                  if(!this.rightButton.isEnabled()) {
                     this.rightButton.setEnabled(true);
                     ViewUtils.setViewAlpha(this.rightButton, 1.0F);
                  }
               } else if(this.rightButton.isEnabled()) {
                  this.rightButton.setEnabled(false);
                  ViewUtils.setViewAlpha(this.rightButton, 0.2F);
               }
            }
         }
      }

   }

   public final boolean isConnecting() {
      return this.connecting;
   }

   public void setIsConnecting(boolean connecting) {
      this.connecting = connecting;
   }

   /**
    * topTrigger and bottomTrigger come from initViews. Folder triggers are not updated here; they
    * get widgetListener's current value when ensureFolderPanel inflates the panel.
    */
   public void setWidgetCenterCallBack(BrowserView2 listener) {
      this.widgetListener = listener;
      this.topTrigger.setWidgetCenterCallBack(this.widgetListener);
      this.bottomTrigger.setWidgetCenterCallBack(this.widgetListener);
   }

   public void setWebableListener(BrowserView2 listener) {
   }

   public final ScrollTriggerView getTopTrigger() {
      return this.topTrigger;
   }

   public final ScrollTriggerView getBottomTrigger() {
      return this.bottomTrigger;
   }

   public final ScrollTriggerView getFolderUpTrigger() {
      // Null until ensureFolderPanel has inflated the folder panel, as is getFolderBottomTrigger.
      return this.folderUpTrigger;
   }

   public final ScrollTriggerView getFolderBottomTrigger() {
      return this.folderBottomTrigger;
   }

   public final void resetTriggers() {
      // Each trigger is checked for null, so this is safe to call before initViews or before the
      // folder panel exists.
      if(this.topTrigger != null) {
         this.topTrigger.stopTimer();
      }

      if(this.bottomTrigger != null) {
         this.bottomTrigger.stopTimer();
      }

      if(this.folderUpTrigger != null) {
         this.folderUpTrigger.stopTimer();
      }

      if(this.folderBottomTrigger != null) {
         this.folderBottomTrigger.stopTimer();
      }

   }

   public final FolderPanel ensureFolderPanel() {
      synchronized(WidgetCenter.class) {
         if(this.folderPanel == null) {
            // Inflated once, with this as the parent for layout params but not attached, then
            // added while still invisible; onLayout centers it after that.
            this.folderPanel = (FolderPanel)LayoutInflater.from(this.getContext()).inflate(R.layout.homepage_widget_folder_panel, this, false);
            this.folderPanel.setVisibility(4);
            this.addView(this.folderPanel);
            this.folderUpTrigger = (ScrollTriggerView)this.folderPanel.findViewById(R.id.folder_up_trigger);
            this.folderBottomTrigger = (ScrollTriggerView)this.folderPanel.findViewById(R.id.folder_bottom_trigger);
            this.folderUpTrigger.setWidgetCenterCallBack(this.widgetListener);
            this.folderBottomTrigger.setWidgetCenterCallBack(this.widgetListener);
         }
      }

      return this.folderPanel;
   }

   /**
    * Besides the view focus, drops the focused widget of the grid and of the folder panel (its
    * updateWidgetSpacing clears the panel's focus frame). May run from View code before the
    * views are built.
    */
   @Override
   public void clearFocus() {
      super.clearFocus();
      if(this.widgetView != null) {
         this.widgetView.clearFocusWidget();
      }

      if(this.folderPanel != null) {
         this.folderPanel.updateWidgetSpacing();
      }

   }

   public void setFocusWidget(HomeWidget widget) {
      // Moves the grid's focus, then updates the buttons to match the new widget.
      this.widgetView.setFocusWidget(widget);
      this.updateButtons();
   }

   public void setFocusPanelWidget(HomeWidget widget) {
      // Same as above for the folder panel, which must already exist.
      this.folderPanel.setFocusWidget(widget);
      this.updateButtons();
   }

   public final void replaceWidget3(HomeWidget first, HomeWidget second) {
      // The swap or move goes to whichever container is showing.
      if(this.folderShown) {
         this.folderPanel.swapWidgets3(first, second);
      } else {
         this.widgetView.moveWidget(first, second);
      }
   }

   public final void refreshWidget(HomeWidget widget) {
      // With the folder shown, the widget is added to the panel; otherwise it is removed from the
      // grid.
      if(this.folderShown) {
         this.folderPanel.addWidget2(widget);
      } else {
         this.widgetView.removeWidget(widget);
      }
   }

   public final void detachWidget(HomeWidget widget) {
      // Always appends to the grid, whether or not the folder is shown.
      this.widgetView.appendWidget(widget);
   }
}
