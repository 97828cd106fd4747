/*
 * A bottom-anchored dialog holding the browser's pop-up menu: a search bar, a control bar, and a
 * list of text items beside a row of icon buttons. showMenu builds the items for the requested
 * menu type, sets the icon states from the controller, and starts the slide-in and fade-in. hide()
 * runs the reverse as two independent parts, the search bar scroll (HideRunnable) and the
 * container fade (MenuAnimationListener), and the dialog is dismissed only after both have
 * finished. dismissMenu skips all animation. The ready, hidden and hideRequested flags, shared
 * with those helpers and the click listeners, decide whether a new show may start.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBar;
import com.uc.bordcast.StreamUtils;

import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.SettingsManager;
import unnamed.StringResources;

/**
 * Registered with StringResources as a BrowserView2 in onCreate; its onStop2 callback reapplies
 * the themed drawables.
 */
public final class MenuDialog extends Dialog implements BrowserView2 {
   private RelativeLayout rootLayout;
   /**
    * Package-visible so that HideRunnable and MenuAnimationListener can hide it when they finish
    * the close.
    */
   MenuBarContainerLayout menuBarContainer;
   /**
    * The search bar. It is looked up again on every onCreate and handed to the controller as its
    * search view.
    */
   ViewWebSch inputUrlLayout;
   private ControlBarLayout controlBar;
   private LinearLayout menuBar;
   private ViewMainBar mainBar;
   private ListView menuList;
   private ImageView verticalSplit;
   private ImageView bookmarkButton;
   private ImageView refreshButton;
   private ImageView modeButton;
   /**
    * When true, showMenu slides the control bar in over the fade-in duration, and hide slides it
    * out and sends the controller offset 0. When false, the slide-in gets duration -1 and hide
    * leaves the bar alone.
    */
   private boolean animateControlBar;
   /**
    * When true, the search bar scrolls over the fade-in duration and HideRunnable is posted after
    * that delay. When false, the scroll gets -1 and HideRunnable runs inline.
    */
   private boolean animated;
   /**
    * Stored here because inputUrlLayout may not exist yet; onCreate applies the stored value to
    * it.
    */
   private boolean enableBackground = true;
   /**
    * When false, showMenu leaves the search and control bars untouched, and the close no longer
    * waits for HideRunnable before dismissing.
    */
   boolean searchEnabled = true;
   /**
    * Set when the fade-out ends or by dismissMenu. It also stops fadeOut from starting a second
    * animation.
    */
   boolean hidden;
   /**
    * True when no menu is open or closing. showMenu does nothing while it is false and hide does
    * nothing while it is true, so a show cannot start in the middle of a close.
    */
   boolean ready = true;
   private StringResources theme;
   /**
    * Menu type used by show(); 309 opens the second-level list.
    */
   private int menuType = 0;
   /**
    * Set once the search bar's scroll-out has run, or by dismissMenu; cleared on each show.
    */
   boolean hideRequested;
   /**
    * Guards view construction so that a repeated onCreate reuses the existing views and listeners.
    */
   private boolean initialized = false;
   /**
    * Rebuilt by showMenu and read by MenuItemClickListener by list position, so the adapter and
    * the listener must see the same array.
    */
   MenuItem2[] menuItems;
   /**
    * A single shared instance, so hide can remove a pending post before posting it again.
    */
   private Runnable hideRunnable = new HideRunnable(this);
   private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

   private View.OnClickListener bookmarkClickListener = new MenuActionClickListener(this);

   private View.OnClickListener refreshClickListener = new RefreshClickListener(this);

   private View.OnClickListener modeClickListener = new ModeClickListener(this);

   private Animation fadeOutAnimation;
   private Animation fadeInAnimation;

   /**
    * Routes plain show() calls through showMenu with the last chosen type; any exception from it
    * is caught and ignored.
    */
   @Override
   public final void show() {
      try {
         showMenu(menuType);
      } catch(Exception ex) {
         ;
      }

   }

   public MenuDialog(Context context) {
      super(context, R.style.multi_window_dialog);
      // Both animations are loaded once and reused; the bar scrolls in showMenu and hide also take
      // their timing from the fade-in duration.
      this.fadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_out_menubox);
      this.fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_in_menubox);
   }

   /**
    * Pulls every themed drawable from StringResources. It runs on the first create and again from
    * onStop2, so the views must already be inflated.
    */
   private void applyTheme() {
      this.menuBarContainer.setBackgroundDrawable(StringResources.getInstance().getDrawable(10161));
      this.bookmarkButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10269));
      this.refreshButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10269));
      this.modeButton.setBackgroundDrawable(StringResources.getInstance().getDrawable(10269));
      this.refreshButton.setImageDrawable(StringResources.getInstance().getDrawable(10194));
      // The selector and the divider are replaced only when the theme supplies a drawable;
      // otherwise the ListView keeps its defaults.
      if(StringResources.getInstance().getDrawable(10269) != null) {
         this.menuList.setSelector(StringResources.getInstance().getDrawable(10269));
      }

      Drawable split = StringResources.getInstance().getDrawable(10162);
      ((ImageView)this.menuBar.findViewById(R.id.menu_icon_horizontal_split1)).setBackgroundDrawable(split);
      ((ImageView)this.menuBar.findViewById(R.id.menu_icon_horizontal_split2)).setBackgroundDrawable(split);
      this.verticalSplit.setBackgroundDrawable(StringResources.getInstance().getDrawable(10163));
      Drawable divider = StringResources.getInstance().getDrawable(10163);
      if(divider != null) {
         this.menuList.setDivider(divider);
      }

   }

   /**
    * Starts the container fade-out with a new MenuAnimationListener. It is skipped once hidden is
    * set, so a finished or immediate close is not animated again.
    */
   public final void fadeOut() {
      if(!this.hidden) {
         this.fadeOutAnimation.setAnimationListener(new MenuAnimationListener(this));
         this.menuBarContainer.startAnimation(this.fadeOutAnimation);
      }
   }

   public final boolean isReady2() {
      return this.ready;
   }

   /**
    * Closes without animation. It calls Dialog.hide directly, bypassing this class's animated hide
    * override, and marks the close as finished so the next showMenu is allowed. Unlike the
    * animated path, it hides the window rather than dismissing it.
    */
   public final void dismissMenu() {
      this.ready = true;
      super.hide();
      if(this.inputUrlLayout != null) {
         this.inputUrlLayout.setVisibility(8);
      }

      this.hideRequested = true;
      this.hidden = true;
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance().restoreToolbar();
      }

   }

   /**
    * Returns 0 until onCreate has found the search bar.
    */
   public final int getSearchHeight() {
      return this.inputUrlLayout != null?this.inputUrlLayout.getViewHeight():0;
   }

   public final boolean isSearchEnabled() {
      return this.searchEnabled;
   }

   @Override
   public final void onStop2() {
      this.applyTheme();
   }

   /**
    * Ignored while ready is false, that is, while a menu is open or still closing. Dialog.show()
    * must be called before any view is touched, because on first use it triggers onCreate, which
    * creates the views.
    */
   public final void showMenu(int menuId) {
      if(this.ready) {
         this.menuType = menuId;
         // On each show the window is sized to the current display width and to match-parent
         // height.
         int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
         this.getWindow().setLayout(width, -1);
         super.show();
         if(this.searchEnabled) {
            this.inputUrlLayout.setVisibility(0);
            // Uses the search bar's own scroll calls: first an undelayed scroll by its visible
            // bottom, then a scroll by its content position that is timed to the fade-in only when
            // animated is true.
            this.inputUrlLayout.scrollBy(-this.inputUrlLayout.getVisibleBottom(), -1L);
            this.inputUrlLayout.scrollBy(-this.inputUrlLayout.getContentPosition(), this.animated?this.fadeInAnimation.getDuration():-1L);
            this.controlBar.setVisibility(0);
            // Slide-in: the bar is reset, moved by minus its height, then scrolled back by the
            // same amount. With a 48-pixel controlbar_height, offset is -48; the bar goes to -48,
            // returns to 0, and the controller is sent 48.
            int offset = -this.getContext().getResources().getDimensionPixelSize(R.dimen.controlbar_height);
            this.controlBar.scrollTo(0, 0);
            this.controlBar.scrollBy(0, offset);
            this.controlBar.smoothScrollBy(-offset, this.animateControlBar?this.fadeInAnimation.getDuration():-1L);
            MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.CONTROL_BAR_OFFSET, Integer.valueOf(-offset));
         }

         // A true setting passes 1 to updateModeIcon and a false one passes 0, choosing between
         // its two drawables.
         if(true == ActivityBrowser.isEnabledSetting()) {
            this.updateModeIcon(1);
         } else {
            this.updateModeIcon(0);
         }

         boolean enabled;
         int alpha;
         if(MainBrowserController.getInstance() != null && this.bookmarkButton != null) {
            enabled = MainBrowserController.getInstance().isLoadableUrl();
            this.bookmarkButton.setEnabled(enabled);
            this.bookmarkButton.setImageDrawable(StringResources.getInstance().getDrawable(10013));
            // A disabled button is faded to alpha 50 out of 255 rather than hidden.
            if(enabled) {
               alpha = 255;
            } else {
               alpha = 50;
            }

            this.bookmarkButton.setAlpha(alpha);
         }

         if(MainBrowserController.getInstance() != null && this.refreshButton != null) {
            // Refresh is enabled only when no page is loading, no dialog is showing and the
            // current page has history.
            if(!MainBrowserController.getInstance().isCurrentLoading() && !MainBrowserController.getInstance().isDialogShowing()) {
               MainBrowserController.getInstance();
               MainBrowserController.isNotSupported();
               if(!MainBrowserController.getInstance().isCurrentNoHistory()) {
                  enabled = true;
               } else {
                  enabled = false;
               }
            } else {
               enabled = false;
            }

            this.refreshButton.setEnabled(enabled);
            if(enabled) {
               alpha = 255;
            } else {
               alpha = 50;
            }

            this.refreshButton.setAlpha(alpha);
         }

         LinearLayout iconList = (LinearLayout)this.menuBar.findViewById(R.id.menu_icon_item_container);
         // Type 0 builds five items, with the third (309) showing the arrow, and shows the icon
         // row. Tapping 309 reopens the dialog as the type-309 list.
         if(menuId == 0) {
            this.menuItems = new MenuItem2[]{new MenuItem2(294, false), new MenuItem2(297, false), new MenuItem2(309, true), new MenuItem2(308, false), new MenuItem2(305, false)};
            iconList.setVisibility(0);
            this.verticalSplit.setVisibility(0);
         } else if(menuId == 309) {
            // Type 309 builds four items and hides the icon row and its split. Any other type
            // keeps the previous array and the previous icon row state.
            this.menuItems = new MenuItem2[]{new MenuItem2(295, false), new MenuItem2(451, false), new MenuItem2(302, false), new MenuItem2(290, false)};
            // Item 0 is 303 in full screen and 295 otherwise; the click listener maps these to
            // SET_TOGGLE_FLAG 0 and 1.
            if(SettingsManager.getSettings().getFullScreen()) {
               this.menuItems[0].setId(303);
            } else {
               this.menuItems[0].setId(295);
            }

            // When a controller exists, item 1 is enabled only if the page is not loading, has
            // history, and isAutoBrightnessOff() returns true.
            MenuItem2 fullscreenItem = this.menuItems[1];
            boolean hidden = true;
            if(MainBrowserController.getInstance() != null && fullscreenItem != null) {
               if(!MainBrowserController.getInstance().isCurrentLoading() && !MainBrowserController.getInstance().isCurrentNoHistory()) {
                  MainBrowserController.getInstance();
                  MainBrowserController.isNotSupported();
                  if(!MainBrowserController.getInstance().isCurrentLoading()) {
                     MainBrowserController.getInstance();
                     hidden = !MainBrowserController.isAutoBrightnessOff();
                  }
               }

               fullscreenItem.setEnabled(!hidden);
            }

            // Item 2 picks its action from the stored quality: above 0 gives 302, which backs up
            // the quality and sets it to 0; exactly 0 gives 301, which restores it. A negative
            // value keeps the 302 it was built with.
            int autoImage = SettingsManager.getSettings().getImageQuality();
            if(autoImage > 0) {
               this.menuItems[2].setId(302);
            } else if(autoImage == 0) {
               this.menuItems[2].setId(301);
            }

            iconList.setVisibility(8);
            this.verticalSplit.setVisibility(8);
         }

         // A new adapter over the new array is set on every show, so ids and enabled flags are
         // read again.
         MenuAdapter adapter = new MenuAdapter(this.getContext(), this.menuItems);
         this.menuList.setAdapter(adapter);
         this.menuBarContainer.setVisibility(0);
         // From here the menu counts as open: hide is now allowed, and further showMenu calls are
         // ignored until the close completes.
         this.ready = false;
         this.hidden = false;
         this.hideRequested = false;
         this.menuBarContainer.startAnimation(this.fadeInAnimation);
         this.mainBar.postInvalidate();
         this.menuBarContainer.postInvalidate();
         if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance().showToolbar();
         }
      }

   }

   /**
    * The value is stored for onCreate and also pushed to the search bar if it already exists.
    */
   public final void setEnableBackground(boolean enableBackground) {
      this.enableBackground = enableBackground;
      if(this.inputUrlLayout != null) {
         this.inputUrlLayout.setEnableBackground(enableBackground);
      }

   }

   /**
    * Consumes every key event. Back on down and Menu on up both close the menu (MAIN_BAR_ACTION 0),
    * and Search on down as SEARCH_KEY.
    */
   @Override
   public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
      if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
         if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(MainBrowserController.getInstance() != null) {
               MainBrowserController.getInstance();
               MainBrowserController.sendMessageWithArg(MessageIds.MAIN_BAR_ACTION, 0, null);
            }
         } else if(keyEvent.getKeyCode() != KeyEvent.KEYCODE_MENU && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH && MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.SEARCH_KEY);
         }
      } else if(MainBrowserController.getInstance() != null && KeyEvent.ACTION_UP == keyEvent.getAction() && keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
         MainBrowserController.getInstance();
         MainBrowserController.sendMessageWithArg(MessageIds.MAIN_BAR_ACTION, 0, null);
      }

      return true;
   }

   public final void setSearchEnabled(boolean searchEnabled) {
      this.searchEnabled = searchEnabled;
   }

   public final void setAnimated(boolean animated) {
      this.animated = animated;
   }

   public final void setAnimateControlBar(boolean animateControlBar) {
      this.animateControlBar = animateControlBar;
   }

   /**
    * The animated close, also used by outside touches. It starts three things at once: the search
    * bar scroll-out, the control bar slide-out and the container fade. ready stays false until
    * HideRunnable and MenuAnimationListener have both run.
    */
   @Override
   public final void hide() {
      if(!this.ready) {
         if(!this.ready) {
            // Scrolls the search bar by its full height over the fade-in duration, or with -1 when
            // not animated.
            this.inputUrlLayout.scrollBy(-this.inputUrlLayout.getHeight(), this.animated?this.fadeInAnimation.getDuration():-1L);
            if(this.animated) {
               // Any earlier pending post is removed, so only one HideRunnable fires per close.
               this.inputUrlLayout.removeCallbacks(this.hideRunnable);
               this.inputUrlLayout.postDelayed(this.hideRunnable, this.fadeInAnimation.getDuration());
            } else {
               // Runs inline when not animated. hidden is still false at that point, so the
               // dismiss falls to MenuAnimationListener.
               this.hideRunnable.run();
            }

            // The bar is moved by minus its height only when it slid in animated, and the
            // controller is told the offset is now 0.
            int offset = -this.controlBar.getHeight();
            if(this.animateControlBar) {
               this.controlBar.smoothScrollBy(offset, this.fadeInAnimation.getDuration());
               MainBrowserController.getInstance();
               MainBrowserController.sendMessageObject(MessageIds.CONTROL_BAR_OFFSET, Integer.valueOf(0));
            }

            this.fadeOut();
         }

         if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance().restoreToolbar();
         }
      }

   }

   /**
    * Runs on the first Dialog.show(). The view tree is built once, guarded by initialized; the
    * window settings, content view, search bar lookup and search bar reset run on every call.
    */
   @Override
   protected final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(!this.initialized) {
         this.initialized = true;
         this.theme = StringResources.getInstance();
         this.theme.addListener(this);
         LayoutInflater inflater = LayoutInflater.from(super.getContext());
         this.rootLayout = (RelativeLayout)inflater.inflate(R.layout.menu_dialog_layout, (ViewGroup)null);
         this.mainBar = new ViewMainBar(this.getContext());
         this.controlBar = (ControlBarLayout)this.rootLayout.findViewById(R.id.controlbar_layout);
         RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -1);
         this.controlBar.addView(this.mainBar, p);
         this.menuBar = (LinearLayout)inflater.inflate(R.layout.menu_bar, (ViewGroup)null);
         this.menuBarContainer = (MenuBarContainerLayout)this.rootLayout.findViewById(R.id.menubarbar_layout);
         this.menuBarContainer.addView(this.menuBar);
         this.menuList = (ListView)this.menuBar.findViewById(R.id.menulist);
         this.menuList.setOnItemClickListener(this.itemClickListener);
         this.verticalSplit = (ImageView)this.menuBar.findViewById(R.id.menu_icon_vertical_split1);
         StreamUtils.applyStyle(this.getContext(), this.menuList);
         this.bookmarkButton = (ImageView)this.menuBar.findViewById(R.id.menu_icon_bookmark);
         this.bookmarkButton.setOnClickListener(this.bookmarkClickListener);
         this.refreshButton = (ImageView)this.menuBar.findViewById(R.id.menu_icon_refresh);
         this.refreshButton.setOnClickListener(this.refreshClickListener);
         this.modeButton = (ImageView)this.menuBar.findViewById(R.id.menu_icon_modetype);
         this.modeButton.setOnClickListener(this.modeClickListener);
         this.applyTheme();
      }

      // FLAG_NOT_TOUCH_MODAL (32) lets touches outside this window pass to the window behind it,
      // and gravity 80 (BOTTOM) pins the menu to the bottom of the screen.
      this.getWindow().addFlags(32);
      this.getWindow().setLayout(-1, -1);
      this.getWindow().setGravity(80);
      this.setContentView(this.rootLayout);
      this.inputUrlLayout = (ViewWebSch)this.rootLayout.findViewById(R.id.inputurl_layout);
      this.inputUrlLayout.setEnableBackground(this.enableBackground);
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance().setSearchView(this.inputUrlLayout);
      }

      // The search bar starts gone, with its content offset by minus its layout height, ready for
      // showMenu's scroll to bring it in.
      this.inputUrlLayout.setContentPosition(0, -this.inputUrlLayout.getLayoutParams().height);
      this.inputUrlLayout.setVisibility(8);
      // The final width is the display width, replacing the match-parent width set above.
      int width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
      this.getWindow().setLayout(width, -1);
   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      return keyCode == KeyEvent.KEYCODE_MENU?true:super.onKeyDown(keyCode, event);
   }

   /**
    * Every touch is first forwarded to the controller's full-screen handling; a finger lift then
    * starts the animated hide. The event is always consumed.
    */
   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance().dispatchFullScreenTouch(event);
      }

      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.hide();
      }

      return true;
   }

   /**
    * 0 selects one mode drawable and any other value selects the other. Before onCreate the button
    * is null and the call does nothing.
    */
   public final void updateModeIcon(int state) {
      if(this.modeButton != null) {
         if(state == 0) {
            this.modeButton.setImageDrawable(StringResources.getInstance().getDrawable(10173));
         } else {
            this.modeButton.setImageDrawable(StringResources.getInstance().getDrawable(10067));
         }
      }

   }

   /**
    * Closes the menu at once; the controller keeps the dialog for the next show.
    */
   public final void minimize() {
      this.dismissMenu();
   }

   public final boolean isMinimized() {
      // True once the fade-out has ended or dismissMenu has run, or whenever the dialog is not
      // showing. While an animated close is still running, it stays false.
      return this.hidden || !this.isShowing();
   }

   public final boolean isExpanded() {
      return !this.isMinimized();
   }

   /**
    * Outside full screen the menu dims the page behind it; in full screen it does not.
    */
   public final void setFullScreen(boolean dimBackground) {
      this.setEnableBackground(dimBackground);
   }

   /**
    * The search bar at the top of the menu appears with it only while the page's own top bar is
    * showing.
    */
   public final void setTopBarShown(boolean shown) {
      this.setSearchEnabled(shown);
   }

   /**
    * The control bar slides in with the menu only while the page's bottom bar is showing.
    */
   public final void setBottomBarShown(boolean shown) {
      this.setAnimateControlBar(shown);
   }

   /**
    * While a page loads, the menu opens without its fade so it does not hold up the page.
    */
   public final void setProgressShown(boolean loading) {
      this.setAnimated(!loading);
   }

   /**
    * Opens the menu of the given type (0 is the main menu) the next time it is shown.
    */
   public final void selectTab(int menuId) {
      this.menuType = menuId;
   }

   public final void setNightMode(int mode) {
      this.updateModeIcon(mode);
   }

   /**
    * Height of the menu box: its search bar and item container as laid out.
    */
   public final int getMenuHeight() {
      // For example, a 60-pixel search bar plus a 300-pixel container gives 360. Both parts are 0
      // before layout, and the search part is also 0 while the bar is null.
      int height = this.getSearchHeight();
      if(this.menuBarContainer != null) {
         height += this.menuBarContainer.getHeight();
      }
      return height;
   }

   /**
    * Shows or hides the open menu without rebuilding it.
    */
   public final void setVisible(boolean visible) {
      if(this.getWindow() != null) {
         // Only the decor view is toggled, between VISIBLE (0) and INVISIBLE (4); the flags and
         // items are left as they are, and no show or hide logic runs.
         this.getWindow().getDecorView().setVisibility(visible ? 0 : 4);
      }
   }

   @Override
   public final void collapse() {
      // BrowserView2 callback; it closes at once through minimize rather than animating.
      this.minimize();
   }
}
