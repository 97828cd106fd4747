/*
 * Draws the browser's bottom control bar, a SegmentedBar of bookmark, back, navigation, pager
 * toggle, settings, window-count badge and menu items, and keeps every instance showing the same
 * state. The static flags hold that shared state. The static setters update a flag and then walk
 * the bars list to change and repaint each registered bar. Each constructor builds the items,
 * registers itself and copies the flags in through applyState, so a bar made later matches.
 * Drawing, layout and touches go to the control bar, while Back and Menu keys send messages to
 * MainBrowserController.
 */
package com.uc.browser.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.browser.HardwareAccelHelper;
import com.uc.browser.MainBrowserController;
import com.uc.browser.WindowUCWebList;
import com.uc.browser.hi.R;
import com.uc.widget.BarItem;
import com.uc.widget.SegmentedBar;
import com.uc.widget.ToggleBarItem;

import java.util.Vector;

import unnamed.BadgeNumberWidget;
import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.StringResources;

public class ViewMainBar extends View implements BrowserView2 {
   /**
    * Shared state for all bars, written by the static setters and read by applyState when a new
    * bar is built; windowCount starts at 1 so a new bar shows one window before any count is
    * known.
    */
   private static boolean bookmarkEnabled = false;
   private static boolean bookmarkPageVisible = false;
   private static boolean compactMode = false;
   private static boolean indicatorHidden = false;
   /**
    * Every constructed bar is added here; it stays null until the first constructor runs, and the
    * setters that check for null do nothing before then.
    */
   private static Vector bars = null;
   private static boolean widgetVisible = false;
   private static int windowCount = 1;
   private BarItem backItem;
   /**
    * Initialised before either constructor body runs, so it is already set when initControls
    * installs it as the item listener, even when a subclass override calls initControls.
    */
   private BrowserView2 barListener = new MainBarActionListener(this);
   private BarItem bookmarkItem;
   private SegmentedBar controlBar;
   private boolean initialized = false;
   private BarItem menuItem;
   private BarItem navItem;
   private ToggleBarItem pagerItem;
   private BarItem settingsItem;
   private BadgeNumberWidget windowCountView;

   /**
    * initControls must come before registration and applyState, since both use the items it
    * creates. The refreshWindowCount call inside initControls therefore skips this bar, and
    * applyState gives its badge the stored count instead.
    */
   public ViewMainBar(Context context) {
      super(context);
      this.initControls();
      if(bars == null) {
         bars = new Vector();
      }

      bars.add(this);
      this.applyState();
   }

   public ViewMainBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initControls();
      if(bars == null) {
         bars = new Vector();
      }

      bars.add(this);
      this.applyState();
   }

   /**
    * Swaps pager and navigation between type 2 and type 0 on every bar: compact gives the pager
    * type 2, non-compact gives navigation type 2. Only the non-compact branch sets the pager's
    * enabled flag and toggle state on all bars, to state 1 for pagerActive and 0 otherwise. In
    * compact mode those settings are left as they were.
    */
   public static void applyBarState(boolean compact, boolean widgetShown, boolean pagerActive) {
      if(bars != null) {
         widgetVisible = widgetShown;
         compactMode = compact;
         for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
            if(compact) {
               bar.pagerItem.setType(2);
               bar.navItem.setType(0);
            } else {
               bar.navItem.setType(2);
               bar.pagerItem.setType(0);
               if(MainBrowserController.getInstance() != null && bars != null) {
                  widgetVisible = widgetShown;
                  for (ViewMainBar other : (Vector<ViewMainBar>) bars) {
                     other.pagerItem.setEnabled(widgetShown);
                     if(!pagerActive) {
                        other.pagerItem.setState(0);
                     } else {
                        other.pagerItem.setState(1);
                     }
                     other.postInvalidate();
                  }
               }
            }

            bar.controlBar.updateVisibleItems();
            bar.postInvalidate();
         }
      }

   }

   /**
    * Puts every registered bar back to its initial item types, pager state 0, disabled bookmark,
    * pager and settings items and a badge count of 1. The static flags are not reset, so a bar
    * built afterwards still applies the earlier state through applyState.
    */
   public static void resetAll() {
      for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
         bar.navItem.setType(2);
         bar.backItem.setType(2);
         bar.bookmarkItem.setType(0);
         bar.pagerItem.setType(0);
         bar.pagerItem.setState(0);
         bar.pagerItem.applyState();
         bar.controlBar.updateVisibleItems();
         bar.bookmarkItem.setEnabled(false);
         bar.pagerItem.setEnabled(false);
         bar.settingsItem.setEnabled(false);
         bar.windowCountView.setCount(1);
      }

   }

   /**
    * Reads the number of windows from the controller's window navigator, using 1 when there is no
    * navigator, stores it and pushes it to each badge; for example, 3 windows set every badge to
    * 3. A bar is repainted only when setCount returns true for it.
    */
   public static void refreshWindowCount() {
      if(bars != null) {
         int count = 1;
         WindowUCWebList windows = MainBrowserController.getInstance().getWindowNavigator();
         if(windows != null) {
            count = windows.size();
         }

         windowCount = count;
         for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
            // stops at the first bar whose badge is not created yet
            if(bar.windowCountView == null) {
               return;
            }

            if(bar.windowCountView.setCount(windowCount)) {
               bar.invalidate();
            }
         }
      }

   }

   /**
    * Both dispatchers do nothing while MainBrowserController has no instance. This one asks the
    * controller to show the main menu, and the other sends MAIN_BAR_ACTION with the action as
    * argument.
    */
   protected static void dispatchDefaultAction() {
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance().sendEmptyMessage(MessageIds.SHOW_MAIN_MENU);
      }

   }

   protected static void dispatchItemAction(int action) {
      if(MainBrowserController.getInstance() != null) {
         MainBrowserController.getInstance().sendMessageWithArg(MessageIds.MAIN_BAR_ACTION, action, null);
      }

   }

   /**
    * Copies the static flags onto this bar's items. Compact mode gives back and pager type 2 and
    * navigation type 0. Otherwise bookmarkPageVisible chooses which of bookmark and back gets type
    * 2, and only when the bookmark keeps type 0 is its enabled state taken from bookmarkEnabled.
    */
   private void applyState() {
      this.windowCountView.setCount(windowCount);
      this.pagerItem.setEnabled(widgetVisible);
      this.settingsItem.setEnabled(!indicatorHidden);
      if(compactMode) {
         this.pagerItem.setType(2);
         this.backItem.setType(2);
         this.navItem.setType(0);
      } else {
         this.pagerItem.setType(0);
         if(bookmarkPageVisible) {
            this.bookmarkItem.setType(2);
            this.backItem.setType(0);
         } else {
            this.bookmarkItem.setType(0);
            this.bookmarkItem.setEnabled(bookmarkEnabled);
            this.backItem.setType(2);
         }
      }

      this.controlBar.updateVisibleItems();
   }

   /**
    * As in the other setters that check bars, the flag is stored only once a bar exists, so a call
    * made before any bar is constructed is lost for later bars.
    */
   public static void setIndicatorHidden(boolean hidden) {
      if(bars != null) {
         indicatorHidden = hidden;
         for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
            bar.settingsItem.setEnabled(!hidden);
            bar.invalidate();
         }
      }

   }

   /**
    * Takes bookmarkEnabled from the top controls being hidden and bookmarkPageVisible from the
    * bottom being hidden. With keepNavigation false, each bar's navigation gets type 2 and then
    * every bar is set from bottomHidden; for example, bottomHidden true ends with bookmark at type
    * 2 and back at type 0. With keepNavigation true, only the visible items are recomputed and
    * repainted.
    */
   public static void updateBookmarkState(boolean keepNavigation) {
      if(MainBrowserController.getInstance() != null) {
         boolean topHidden = MainBrowserController.getInstance().isTopControlsHidden();
         boolean bottomHidden = MainBrowserController.getInstance().isBottomHidden();
         if(bars != null) {
            bookmarkEnabled = topHidden;
            bookmarkPageVisible = bottomHidden;
            for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
               if(!keepNavigation) {
                  bar.navItem.setType(2);
                  bar.bookmarkItem.setType(0);
                  if(MainBrowserController.getInstance() != null && bars != null) {
                     for (ViewMainBar other : (Vector<ViewMainBar>) bars) {
                        if(true == bottomHidden) {
                           if(other.bookmarkItem != null) {
                              other.bookmarkItem.setType(2);
                           }

                           if(other.backItem != null) {
                              other.backItem.setType(0);
                           }
                        } else {
                           if(other.backItem != null) {
                              other.backItem.setType(2);
                           }

                           if(other.bookmarkItem != null) {
                              other.bookmarkItem.setEnabled(topHidden);
                           }
                        }

                        other.controlBar.updateVisibleItems();
                        other.postInvalidate();
                     }
                  }
               }

               bar.controlBar.updateVisibleItems();
               bar.postInvalidate();
            }
         }
      }

   }

   public void setPosition(Point point) {
      if(this.controlBar != null) {
         this.controlBar.getOrigin(point);
      }
   }

   public final SegmentedBar getControlBar() {
      return this.controlBar;
   }

   public final int getControlBarWidth() {
      // Returns the x coordinate of the control bar's special item center, not a width, and -1
      // only when there is no control bar.
      return this.controlBar != null?this.controlBar.getSpecialItemCenter().x:-1;
   }

   protected void initControls() {
      StringResources res = StringResources.getInstance();
      res.addListener(this);
      int itemWidth = res.getDimensionPixelSize(R.dimen.controlbar_item_width_5);
      int barHeight = res.getDimensionPixelSize(R.dimen.controlbar_height);
      this.controlBar = new SegmentedBar();
      this.controlBar.setChangeListener(this);
      this.controlBar.setItemSize(itemWidth, barHeight);
      this.controlBar.setItemType(2);
      res.getDimensionPixelSize(R.dimen.controlbar_button_image_height);
      res.getDimensionPixelSize(R.dimen.controlbar_button_image_width);
      int textSize = res.getDimensionPixelSize(R.dimen.controlbar_text_size);
      int paddingTop = res.getDimensionPixelSize(R.dimen.controlbar_item_paddingTop);
      BarItem bookmark = new BarItem(10038);
      bookmark.setTextSize(textSize);
      bookmark.setText(StringResources.getInstance().getString(102));
      bookmark.setTopOffset(paddingTop);
      bookmark.setEnabled(false);
      this.bookmarkItem = bookmark;
      this.controlBar.addItem(this.bookmarkItem);
      BarItem back = new BarItem(10037);
      back.setTextSize(textSize);
      back.setText(StringResources.getInstance().getString(101));
      back.setTopOffset(paddingTop);
      back.setType(2);
      this.backItem = back;
      this.controlBar.addItem(this.backItem);
      BarItem nav = new BarItem(10048);
      nav.setTextSize(textSize);
      nav.setText(StringResources.getInstance().getString(112));
      nav.setTopOffset(paddingTop);
      nav.setType(2);
      this.navItem = nav;
      this.controlBar.addItem(this.navItem);
      ToggleBarItem pager = new ToggleBarItem();
      pager.setTextSize(textSize);
      pager.setText(StringResources.getInstance().getString(106));
      pager.setTopOffset(paddingTop);
      pager.setEnabled(false);
      pager.setStateIcons(StringResources.getInstance().getDrawable(10039), StringResources.getInstance().getDrawable(10046));
      this.pagerItem = pager;
      this.controlBar.addItem(this.pagerItem);
      BarItem settings = new BarItem(10044);
      settings.setTextSize(textSize);
      settings.setText(StringResources.getInstance().getString(107));
      settings.setTopOffset(paddingTop);
      this.settingsItem = settings;
      this.controlBar.addItem(this.settingsItem);
      this.windowCountView = new BadgeNumberWidget();
      this.windowCountView.setTextSize(textSize);
      this.windowCountView.setText(StringResources.getInstance().getString(114));
      this.windowCountView.setTopOffset(paddingTop);
      this.windowCountView.setTextOffsetX(res.getDimensionPixelSize(R.dimen.controlbar_winnum_margin_left));
      this.windowCountView.setTextOffsetY(res.getDimensionPixelSize(R.dimen.controlbar_winnum_margin_top));
      this.windowCountView.setTextSize2(res.getDimensionPixelSize(R.dimen.controlbar_winnum_text_size));
      refreshWindowCount();
      this.controlBar.addItem(this.windowCountView);
      BarItem menu = new BarItem(10045);
      menu.setTextSize(textSize);
      menu.setText(StringResources.getInstance().getString(109));
      menu.setTopOffset(paddingTop);
      this.menuItem = menu;
      this.controlBar.addItem(this.menuItem);
      // onStop2 sets every icon, so it has to run after all items exist; in a subclass the call
      // reaches the override.
      this.onStop2();
      this.controlBar.updateVisibleItems();
      this.controlBar.setItemListener(this.barListener);
   }

   @Override
   public void onStop2() {
      StringResources res = StringResources.getInstance();
      this.controlBar.setBackgroundDrawable(res.getDrawable(10279));
      this.controlBar.setPressedDrawable(res.getDrawable(10047));
      this.backItem.setIcon(res.getDrawable(10037));
      this.navItem.setIcon(res.getDrawable(10048));
      this.bookmarkItem.setIcon(res.getDrawable(10038));
      this.pagerItem.setStateIcons(res.getDrawable(10039), res.getDrawable(10046));
      this.pagerItem.applyState();
      this.menuItem.setIcon(res.getDrawable(10045));
      this.windowCountView.setIcon(res.getDrawable(10049));
      int badgeColor = StringResources.getColor(18);
      this.windowCountView.setTextColor2(badgeColor);
      this.settingsItem.setIcon(res.getDrawable(10044));
   }

   @Override
   public final void detachHost() {
      this.invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      this.controlBar.draw2(canvas);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      switch(keyCode) {
      // 4 is KEYCODE_BACK. With the status bar shown it sends item action 0 and consumes the key;
      // otherwise control falls through to default and the key is left unhandled.
      case 4:
         if(true == MainBrowserController.getInstance().isStatusBarShown()) {
            dispatchItemAction(0);
            break;
         }
      default:
         handled = false;
      }

      return handled;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled = true;
      switch(keyCode) {
      // 82 is KEYCODE_MENU and is always consumed: it opens the main menu when the status bar is
      // hidden and sends item action 0 when it is shown.
      case 82:
         if(!MainBrowserController.getInstance().isStatusBarShown()) {
            dispatchDefaultAction();
         } else {
            dispatchItemAction(0);
         }
         break;
      default:
         handled = false;
      }

      return handled;
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // The bar takes the full view size; for bounds from 0,0 to 480,96 it is sized 480 by 96.
      this.controlBar.setSize2(right - left, bottom - top);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The initialized flag limits the software-layer setup to the first measure pass.
      if(!this.initialized) {
         HardwareAccelHelper.setSoftwareLayerIfAccelerated(this);
         this.initialized = true;
      }

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // super runs first so the View's own handling still happens; the event counts as handled if
      // either the View or the control bar handles it.
      boolean handled = super.onTouchEvent(event);
      return this.controlBar.handleMotion(event)?true:handled;
   }

   public Point getItemPosition(int itemId) {
      return this.controlBar != null?this.controlBar.findItemPosition(itemId):new Point(-1, -1);
   }

   public void setOnBarItemClickListener(BrowserView2 listener) {
      this.controlBar.setItemListener(listener);
   }

   public void setOrigin(int x, int y) {
      if(this.controlBar != null) {
         this.controlBar.setOrigin(x, y);
      }
   }

   public void setRepaintListener(BrowserView2 listener) {
      if(listener != null) {
         this.controlBar.setChangeListener(listener);
      } else {
         this.controlBar.setChangeListener(this);
      }
   }

   public void setTextVisilibity(int type) {
      this.controlBar.setItemType(type);
   }

   /**
    * The start page (the widget center) is showing or not: Back takes the place of Bookmarks away
    * from it.
    */
   public static void setStartPageMode(boolean startPage) {
      // A web page has Back where the start page has Bookmarks; applyState reads the same flag.
      bookmarkPageVisible = !startPage;
      // Unlike in the other setters, the flag above is stored even when no bar exists yet, so a
      // later bar still picks it up through applyState.
      if(bars != null) {
         for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
            bar.bookmarkItem.setType(startPage?0:2);
            bar.backItem.setType(startPage?2:0);
            bar.controlBar.updateVisibleItems();
            bar.postInvalidate();
         }
      }
   }

   /**
    * A page that is still loading cannot be bookmarked yet.
    */
   public static void setLoading(boolean loading) {
      if(bars != null) {
         // bookmarkEnabled reaches later bars only through applyState, which uses it only when
         // neither compact mode nor bookmarkPageVisible is set.
         bookmarkEnabled = !loading;
         for (ViewMainBar bar : (Vector<ViewMainBar>) bars) {
            bar.bookmarkItem.setEnabled(!loading);
            bar.postInvalidate();
         }
      }
   }
}
