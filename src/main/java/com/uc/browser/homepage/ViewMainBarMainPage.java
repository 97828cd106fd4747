/*
 * Extends the main bar with a second SegmentedBar, mainBar, which holds either the main item list
 * or the bookmark item list. barState selects which bar draws and takes touches: 0 uses the
 * inherited control bar and 1 uses mainBar. Size, origin and repaint listener are applied to both
 * bars. postInvalidate also notifies the repaint listener so a host can repaint along with this
 * view.
 */
package com.uc.browser.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uc.browser.hi.R;
import com.uc.widget.BarItem;
import com.uc.widget.SegmentedBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrowserView2;
import unnamed.StringResources;
import unnamed.UserHistoryManager;

public class ViewMainBarMainPage extends ViewMainBar {
   private byte barState = 0;
   /**
    * These fields have no initializers because initControls fills them while the super constructor
    * runs; an initializer would run afterwards and overwrite them.
    */
   private List bookmarkItems;
   private List mainItems;
   private SegmentedBar mainBar;
   private BrowserView2 repaintListener;

   public ViewMainBarMainPage(Context context) {
      super(context);
   }

   public ViewMainBarMainPage(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Replaces mainBar's contents with the given list in order, then recomputes visible items and
    * notifies listeners, so switching lists never leaves items of the other list behind.
    */
   private void loadItems(List items) {
      this.mainBar.clearItems();
      for (BarItem item : (List<BarItem>) items) {
         this.mainBar.addItem(item);
      }

      this.mainBar.updateVisibleItems();
      this.mainBar.notifyChanged2();
   }

   @Override
   public final void setPosition(Point point) {
      super.setPosition(point);
      if(this.mainBar != null) {
         this.mainBar.getOrigin(point);
      }

   }

   // called from the super constructor, before this class's field initializers run
   @Override
   protected final void initControls() {
      StringResources res = StringResources.getInstance();
      int itemWidth = res.getDimensionPixelSize(R.dimen.controlbar_item_width_3);
      int barHeight = res.getDimensionPixelSize(R.dimen.controlbar_height);
      int textSize = res.getDimensionPixelSize(R.dimen.controlbar_text_size);
      int paddingTop = res.getDimensionPixelSize(R.dimen.controlbar_item_paddingTop);
      this.mainBar = new SegmentedBar();
      this.mainBar.setChangeListener(this);
      this.mainBar.setItemSize(itemWidth, barHeight);
      StringResources strings = StringResources.getInstance();
      this.mainItems = new ArrayList();
      BarItem first = new BarItem(2);
      first.setText(strings.getString(113));
      first.setTextSize(textSize);
      first.setTopOffset(paddingTop);
      this.mainItems.add(first);
      BarItem second = new BarItem(4);
      second.setText(strings.getString(101));
      second.setTextSize(textSize);
      second.setTopOffset(paddingTop);
      this.mainItems.add(second);
      this.bookmarkItems = new ArrayList();
      BarItem historyItem = new BarItem(3);
      historyItem.setText(strings.getString(103));
      historyItem.setTextSize(textSize);
      historyItem.setTopOffset(paddingTop);
      BarItem backItem = new BarItem(5);
      backItem.setText(strings.getString(101));
      backItem.setTextSize(textSize);
      backItem.setTopOffset(paddingTop);
      ArrayList history = UserHistoryManager.getInstance().getBrowsingHistory();
      if(history == null || history.size() <= 0) {
         historyItem.setEnabled(false);
      }

      this.bookmarkItems.add(historyItem);
      this.bookmarkItems.add(backItem);
      this.loadItems(this.mainItems);
      // super.initControls runs last because it calls onStop2, whose override colours the items in
      // both lists built above.
      super.initControls();
   }

   /**
    * bookmarkItems index 0 is the history item, added first in initControls. It is enabled exactly
    * when the history list is non-null and non-empty; a history of size 0 disables it.
    */
   public final void updateHistoryItem() {
      ArrayList history = UserHistoryManager.getInstance().getBrowsingHistory();
      if(history != null && history.size() > 0) {
         ((BarItem)this.bookmarkItems.get(0)).setEnabled(true);
      } else {
         ((BarItem)this.bookmarkItems.get(0)).setEnabled(false);
      }

      this.mainBar.notifyChanged2();
   }

   @Override
   public final void onStop2() {
      // Besides the inherited icons, gives mainBar the same background and pressed drawables as
      // the control bar, and gives every item in both lists the same text and disabled colours.
      super.onStop2();
      StringResources res = StringResources.getInstance();
      this.mainBar.setBackgroundDrawable(res.getDrawable(10279));
      this.mainBar.setPressedDrawable(res.getDrawable(10047));
      int textColor = StringResources.getColor(16);
      int disabledColor = StringResources.getColor(17);
      if(this.bookmarkItems != null) {
         for (BarItem item : (List<BarItem>) this.bookmarkItems) {
            item.setTextColor(textColor);
            item.setDisabledColor(disabledColor);
         }
      }

      if(this.mainItems != null) {
         for (BarItem item : (List<BarItem>) this.mainItems) {
            item.setTextColor(textColor);
            item.setDisabledColor(disabledColor);
         }
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      if(this.barState == 0) {
         super.onDraw(canvas);
      } else if(this.barState == 1) {
         this.mainBar.draw2(canvas);
      }

   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Both bars get the same size, since they share the view's area.
      this.mainBar.setSize2(right - left, bottom - top);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      boolean handled;
      if(this.barState == 0) {
         handled = super.onTouchEvent(event);
      } else if(this.barState == 1) {
         handled = this.mainBar.handleMotion(event);
      } else {
         handled = true;
      }

      return handled;
   }

   @Override
   public void postInvalidate() {
      super.postInvalidate();
      if(this.repaintListener != null) {
         this.repaintListener.detachHost();
      }
   }

   @Override
   public final Point getItemPosition(int itemId) {
      // mainBar exists once construction has finished, so item lookups go to it even while
      // barState is 0 and the control bar is the one shown.
      return this.mainBar != null?this.mainBar.findItemPosition(itemId):super.getItemPosition(itemId);
   }

   /**
    * Values other than 0 and 1 are ignored; the change notification goes to whichever bar becomes
    * active.
    */
   public void setBarState(int state) {
      if(state == 0) {
         this.barState = 0;
         this.getControlBar().notifyChanged2();
      } else if(state == 1) {
         this.barState = 1;
         this.mainBar.notifyChanged2();
      }

   }

   public void setBookmarkBarItemClickListener(BrowserView2 listener) {
      this.mainBar.setItemListener(listener);
   }

   /**
    * Uses 1 for the main list and 2 for the bookmark list, not the 0 and 1 of setBarState; other
    * values leave mainBar unchanged.
    */
   public void setBookmarkBarState(int state) {
      if(state == 1) {
         this.loadItems(this.mainItems);
      } else if(state == 2) {
         this.loadItems(this.bookmarkItems);
      }

   }

   @Override
   public void setOrigin(int x, int y) {
      // Both bars get the same origin, so they overlap and barState decides which one is seen.
      super.setOrigin(x, y);
      if(this.mainBar != null) {
         this.mainBar.setOrigin(x, y);
      }

   }

   @Override
   public void setRepaintListener(BrowserView2 listener) {
      // The listener is remembered so postInvalidate can forward to it; null restores this view as
      // listener on both bars and stops the forwarding.
      super.setRepaintListener(listener);
      if(listener != null) {
         this.mainBar.setChangeListener(listener);
         this.repaintListener = listener;
      } else {
         this.mainBar.setChangeListener(this);
         this.repaintListener = null;
      }

   }
}
