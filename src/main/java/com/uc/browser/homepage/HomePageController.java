/*
 * Drives the home screen of shortcut widgets by reacting to the dispatcher messages registered in
 * the constructor and to callbacks from widgets, the drag controller, the folder panel and the
 * add-link layout, and it mirrors each change into the NaviManager data. CREATE_VIEW builds the
 * grid from stored items and queues LOAD_WIDGETS, which fills the most-visit folder from the visit
 * cache. URL_CHANGED later records visits into that folder. Drag state is shared across callbacks:
 * dragSource, dropTarget, the timer and the dropHandled and coverActive flags are set while
 * hovering, consumed by the DROP_SWAP, DROP_FOLDER and drop callbacks, and cleared by
 * requestFocus2.
 */
package com.uc.browser.homepage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.MainBrowserController;
import com.uc.browser.UCBrowser;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.view.AddWidgetLayout;
import com.uc.browser.homepage.view.FolderPanel;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.homepage.view.ScrollTriggerView;
import com.uc.browser.homepage.view.WidgetCenter;
import com.uc.browser.init.ViewInitialLoading;
import com.uc.view.drag.DragController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import unnamed.BitmapCache;
import unnamed.UsDataManager;
import unnamed.BookmarkFolder;
import unnamed.NaviManager;
import unnamed.NaviItem;
import unnamed.MostVisitHost;
import unnamed.MostVisitLink;
import unnamed.MostVisitCache;
import unnamed.SettingsManager;
import unnamed.UrlItem;
import unnamed.StatCollector;
import unnamed.BaseWindowHandler;
import unnamed.MessageIds;
import unnamed.MessageDispatcher;
import unnamed.StringUtil;
import unnamed.StringResources;
import unnamed.ToolbarScrollController;
import unnamed.CustomDialog2;
import unnamed.BrowserView2;

public final class HomePageController extends BaseWindowHandler implements BrowserView2 {
  /**
   * Timer armed by swapWidgets (300 ms) and setWidgetVisible (500 ms) while a drag hovers; it is
   * cancelled when the hover ends or a drop is handled.
   */
  private Timer timer = null;

  /**
   * Widget being dragged or hovering; set by startDrag, swapWidgets and setWidgetVisible, read by
   * the drop handlers and cleared by requestFocus2.
   */
  HomeWidget dragSource = null;

  /**
   * Widget under the dragged one, set by swapWidgets; DROP_SWAP acts only when both this and
   * dragSource are non-null.
   */
  private HomeWidget dropTarget = null;

  /**
   * Widget waiting on the folder delete dialog, set by showWidget; deleteWidget resets it after a
   * home-level deletion.
   */
  HomeWidget pendingWidget = null;

  /**
   * Add tile built in CREATE_VIEW. It is never a drop target and stays in the grid only while
   * fewer than 36 items are stored; new home widgets take its slot.
   */
  HomeWidget addWidget = null;

  /**
   * Widget for the most-visit folder, or null when none is on the home; each removal path nulls it
   * so ensureFolderWidget can build it again.
   */
  private HomeWidget newFolderWidget = null;

  /**
   * Home drop targets set aside while a folder is open, so only the folder's widgets take drops.
   * Widgets added or replaced in that time go here instead of to the drag controller, and
   * restoreDragItems puts them all back.
   */
  private ArrayList tempWidgets = new ArrayList();

  /**
   * Set once a hover has turned into a swap, so later addWidget and replaceWidget calls in the
   * same drag do nothing until swapWidgets or requestFocus2 clears it.
   */
  private boolean dropHandled = false;

  /**
   * True while one widget covers another (set in addWidget); moveWidget only merges into a folder
   * in this state.
   */
  private boolean coverActive = false;

  /**
   * Set on entry to addToFolder and cleared by expandFolder; while set, hideWidget starts no
   * further addToFolder.
   */
  private boolean folderPending = false;

  WidgetCenter widgetCenter;

  DragController dragController;

  AddWidgetLayout addWidgetLayout;

  NaviManager homeData = null;

  /**
   * Source value of the item last passed to closeTabItem, copied into the shared UrlItem.
   */
  private int sourceType = -1;

  /**
   * Url last passed to closeTabItem; sendShareRequest uses it when the entered link equals its
   * host.
   */
  private String lastSource = null;

  /**
   * Title from closeTabItem; setMessage drops it once the shown text no longer equals lastSource.
   */
  private String lastTitle = null;

  /**
   * Loading view shown on INIT; hideLoading stops and drops it so the next INIT builds a fresh
   * one.
   */
  private ViewInitialLoading loadingView;

  /**
   * Registers the message ids that handleMessage branches on.
   */
  public HomePageController() {
    registerMessage(MessageIds.INIT);
    registerMessage(MessageIds.SHOW_RESET_CONFIRM);
    registerMessage(MessageIds.LOAD_FAILED);
    registerMessage(MessageIds.LOAD_COMPLETE);
    registerMessage(MessageIds.CREATE_VIEW);
    registerMessage(MessageIds.LOAD_WIDGETS);
    registerMessage(MessageIds.SAVE_HOME);
    registerMessage(MessageIds.DROP_SWAP);
    registerMessage(MessageIds.DROP_FOLDER);
    registerMessage(MessageIds.ADD_SHARED_LINK);
    registerMessage(MessageIds.REFRESH_MAIN);
    registerMessage(MessageIds.URL_CHANGED);
    registerMessage(MessageIds.CLEAR_FOLDER);
    registerMessage(MessageIds.CANCEL_DRAG);
    registerMessage(MessageIds.UPDATE_VISITS);
    registerMessage(MessageIds.RESET_WIDGETS);
  }

  /**
   * Wraps an item in a widget wired back to this controller for callbacks, clicks and long clicks.
   * The widget is not added to any view or drop target here; callers do that. Building a widget
   * for the most-visit folder also makes it newFolderWidget, replacing any earlier one.
   */
  private HomeWidget createWidget(NaviItem item) {
    HomeWidget widget = new HomeWidget(context, item);
    if (NaviManager.isMostVisit(item)) {
      newFolderWidget = widget;
    }
    widget.setWidgetCallBack(this);
    widget.setOnClickListener(new WidgetClickListener(this));
    widget.setOnLongClickListener(new WidgetLongClickListener(this));
    return widget;
  }

  /**
   * Moves focus to a widget. A home item gets the home focus; with a folder open the center first
   * goes to state 1. A non-empty bookmark folder is also expanded, an empty one only shows a
   * toast. Items not in homeData are folder children, so they take the panel focus and the home
   * focus is cleared.
   */
  void selectWidget(HomeWidget widget) {
    NaviItem item = widget.getItem();
    if (item != null) {
      if (homeData.containsItem(item)) {
        if (widgetCenter.isFolderShown()) {
          widgetCenter.setState((byte)1);
          widgetCenter.setFocusWidget(widget);
        } else if (item instanceof BookmarkFolder) {
          widgetCenter.setFocusWidget(widget);
          BookmarkFolder folder = (BookmarkFolder) item;
          if (folder.getChildCount() > 0) {
            expandFolder(widget, folder);
          } else {
            Toast.makeText(context, StringResources.getInstance().getString(265), 0).show();
          }
        } else {
          widgetCenter.setFocusWidget(widget);
        }
      } else {
        widgetCenter.setFocusPanelWidget(widget);
        widgetCenter.getWidgetView().clearFocusWidget();
      }
    }
  }

  /**
   * Opens a folder panel. The current drop targets are copied into tempWidgets and replaced by the
   * center, one new widget per child and the two folder scroll triggers, so drags land only inside
   * the folder; restoreDragItems reverses this. A stat is recorded first for the most-visit or a
   * preset folder.
   */
  private void expandFolder(HomeWidget fw, BookmarkFolder folder) {
    if (NaviManager.isMostVisit(folder)) {
      StatCollector.recordSecondary("h28");
    } else if (folder.isPreset()) {
      StatCollector.recordSecondary("h22");
    }
    ArrayList widgets;
    widgets = dragController.getDropTargets();
    for (int i = 0; i < widgets.size(); i++) {
      tempWidgets.add(widgets.get(i));
    }
    dragController.clearDropTargets();
    dragController.addDropTarget(widgetCenter);
    ArrayList items = folder.getChildren();
    FolderPanel folderPanel = getFolderPanel();
    folderPanel.scrollToTop2();
    folderPanel.setFolderItem(folder);
    // Each child gets a freshly built widget, so widgets from an earlier opening are not reused.
    for (int i = 0; i < items.size(); i++) {
      HomeWidget w = createWidget((NaviItem)items.get(i));
      w.updatePadding();
      folderPanel.removeWidget2(w);
      dragController.addDropTarget(w);
    }
    dragController.addDropTarget(widgetCenter.getFolderUpTrigger());
    dragController.addDropTarget(widgetCenter.getFolderBottomTrigger());
    widgetCenter.showFolder(fw);
    // Clears the guard set by addToFolder so a later hideWidget can move another child out.
    folderPending = false;
  }

  /**
   * Creates and saves the most-visit folder if homeData lacks one, then, unless hasGroups is true,
   * rebuilds its children from the visit cache. Returns true when hasGroups is true, otherwise the
   * groups-dirty flag read during the rebuild.
   */
  private boolean loadWidgets() {
    boolean changed;
    BookmarkFolder mostVisitFolder;
    mostVisitFolder = homeData.getMostVisitFolder();
    if (mostVisitFolder == null) {
      StringResources e;
      NaviManager data;
      e = StringResources.getInstance();
      mostVisitFolder = new BookmarkFolder(e.getString(268), "");
      mostVisitFolder.setAttribute(8992);
      data = homeData;
      data.addItem(mostVisitFolder);
      data.save();
    }
    changed = homeData.hasGroups();
    if (!changed) {
      NaviManager _this;
      MostVisitCache cache;
      int count;
      ArrayList keys;
      mostVisitFolder.clear();
      _this = homeData;
      changed = _this.isGroupsDirty();
      cache = _this.getGroups();
      count = 0;
      keys = cache.getEntries();
      for (Iterator it = keys.iterator(); it.hasNext();) {
        MostVisitHost host = (MostVisitHost)it.next();
        // hosts with a position go into the most-visit folder, the others become widgets
        if (host.getPosition() >= 0) {
          // Positioned hosts beyond the twelfth are left out of the folder but stay in the cache;
          // for example, 15 positioned hosts give a folder of 12 children.
          if (count < 12) {
            mostVisitFolder.addChild(host.toNaviItem());
            count++;
          }
          continue;
        }
        // An unpositioned host becomes a home widget and is removed from the cache, so the next
        // rebuild does not add it twice.
        HomeWidget w = createWidget(host.toNaviItem());
        w.updatePadding();
        addWidgetToHome(w);
        cache.removeHost(host.getHostName());
      }
      // A dirty cache posts SAVE_HOME, which hands the refreshed item list to HomepageDataCache.
      if (changed) {
        MessageDispatcher dispatcher = handler;
        dispatcher.postDelayed(MessageIds.SAVE_HOME);
      }
      cache.save();
      _this.save();
      // The folder widget is shown only when at least one host went into the folder; otherwise an
      // existing folder widget is taken off the home.
      if (count > 0) {
        ensureFolderWidget(false);
      } else if (newFolderWidget != null) {
        removeWidget(newFolderWidget, false);
        newFolderWidget = null;
      }
    }
    return changed;
  }

  /**
   * Posts HIDE_LOADING and stops the loading animation if a view exists; the field is cleared in
   * either case.
   */
  private void hideLoading() {
    MessageDispatcher dispatcher = handler;
    dispatcher.postDelayed(MessageIds.HIDE_LOADING);
    if (loadingView != null) {
      loadingView.stopAnimation();
    }
    loadingView = null;
  }

  /**
   * Builds the home grid from homeData's items in order. Empty folders are skipped, and the
   * most-visit folder is only added while the setting allows it. Items with attribute 64 get a
   * widget but no drop target. The add tile follows when fewer than 36 items are stored, and the
   * two home scroll triggers are registered after all widgets.
   */
  private void populateWidgets() {
    ArrayList items = homeData.getItems();
    for (int i = 0; i < items.size(); i++) {
      NaviItem item = (NaviItem) items.get(i);
      if (!(item instanceof BookmarkFolder) || ((BookmarkFolder) item).getChildCount() > 0) {
        if (SettingsManager.getSettings().getShowmostvisited() || !NaviManager.isMostVisit(item)) {
          HomeWidget widget = createWidget(item);
          widgetCenter.detachWidget(widget);
          if (!widget.getItem().hasAttribute(64)) {
            dragController.addDropTarget(widget);
          }
        }
      }
    }
    if (homeData.getItemCount() < 36) {
      widgetCenter.detachWidget(addWidget);
    }
    widgetCenter.getWidgetView().showAllCovers();
    dragController.addDropTarget(widgetCenter.getTopTrigger());
    dragController.addDropTarget(widgetCenter.getBottomTrigger());
  }

  /**
   * Keeps the add tile in step with the item count: at 36 or more it is removed if present, below
   * 36 it is appended if missing. Once the view matches, further calls change nothing.
   */
  private void updateAddWidget() {
    if (homeData.getItemCount() >= 36) {
      if (widgetCenter.getWidgetView().containsWidget(addWidget)) {
        widgetCenter.getWidgetView().removeWidget(addWidget);
      }
    } else if (!widgetCenter.getWidgetView().containsWidget(addWidget)) {
      widgetCenter.getWidgetView().appendWidget(addWidget);
      addWidget.updatePadding();
    }
  }

  /**
   * Returns the center's folder panel, creating it on first use; this controller becomes its
   * listener only at creation, so the listener is set once per panel.
   */
  final FolderPanel getFolderPanel() {
    FolderPanel panel = widgetCenter.getFolderPanel();
    if (panel == null) {
      panel = widgetCenter.ensureFolderPanel();
      panel.setFolderPanelListener(this);
    }
    return panel;
  }

  /**
   * Clears focus and, if the center is expanded, returns it to state 0; used when a new tab opens
   * and when a drag is cancelled.
   */
  private void resetState() {
    widgetCenter.clearFocus();
    if (widgetCenter.isExpanded()) {
      widgetCenter.setState((byte)0);
    }
  }

  /**
   * Undoes expandFolder: the folder's drop targets are discarded, the saved home targets are
   * re-registered in their saved order, the saved list is emptied and the panel hidden.
   */
  final void restoreDragItems() {
    dragController.clearDropTargets();
    DragController d = dragController;
    ArrayList arrayList = tempWidgets;
    if (arrayList != null && !arrayList.isEmpty()) {
      for (int i = 0; i < arrayList.size(); i++) {
          d.addDropTarget((BrowserView2) arrayList.get(i));
      }
    }
    tempWidgets.clear();
    widgetCenter.hideFolder();
  }

  /**
   * Runs once the add-link layout has finished hiding: a link added from it may have filled the
   * home, so the add tile is brought in line with the item count.
   */
  void onEditLayoutHidden() {
    updateAddWidget();
  }

  /**
   * Fades the add-link layout out through the controller, passing a BarActionListener bound to
   * this controller with the dismissal.
   */
  void showAddWidgetLayout() {
    Animation animation = AnimationUtils.loadAnimation(MainBrowserController.getInstance().getContext(), R.anim.fade_out_settingview);
    controller.dismissView(addWidgetLayout, animation, new BarActionListener(this));
  }

  /**
   * Handles a tap. A folder child (an item not in homeData) closes the folder, records a stat for
   * the folder kind and opens the child's url. A home item tapped while a folder is open only
   * closes it. A home folder expands, or shows a toast when empty, and any other home item opens
   * its url. Every tap on an item records h21.
   */
  void openWidget(HomeWidget widget) {
    NaviItem item = widget.getItem();
    if (item != null) {
      if (!homeData.containsItem(item)) {
        if (widgetCenter.isFolderShown()) {
          restoreDragItems();
        }
        BookmarkFolder folder = getFolderPanel().getFolder();
        if (NaviManager.isMostVisit(folder)) {
          StatCollector.recordSecondary("h29");
        } else if (folder.isPreset()) {
          StatCollector.recordSecondary("h23");
        }
        widgetCenter.setIsConnecting(true);
        sendWidgetOpen(item);
      } else if (widgetCenter.isFolderShown()) {
        restoreDragItems();
      } else if (item instanceof BookmarkFolder) {
        BookmarkFolder folder = (BookmarkFolder) item;
        if (folder.getChildCount() > 0) {
          expandFolder(widget, folder);
        } else {
          Toast.makeText(context, StringResources.getInstance().getString(265), 0).show();
        }
      } else {
        widgetCenter.setIsConnecting(true);
        sendWidgetOpen(item);
      }
      StatCollector.recordSecondary("h21");
    }
  }

  /**
   * Passes the widget to widgetCenter.refreshWidget and drops it from the drag targets; with
   * removeData it also deletes the item, from the open folder or from homeData.
   */
  private void removeWidget(HomeWidget widget, boolean removeData) {
    widgetCenter.refreshWidget(widget);
    dragController.removeDropTarget(widget);
    if (removeData) {
      NaviItem item = widget.getItem();
      if (widgetCenter.isFolderShown()) {
        BookmarkFolder folder = getFolderPanel().getFolder();
        if (NaviManager.isMostVisit(folder)) {
          // The index is read before the record is deleted, so a replacement lands in the removed
          // child's slot.
          int index = folder.indexOfRecord(30, item);
          homeData.getGroups().deleteRecord(item.getUrl());
          // refill the most-visit folder with the next visited item
          if (homeData.getGroups().getCount() >= 12) {
            NaviItem more = homeData.getGroups().getRecordAt(11);
            folder.insertChild(more, index);
            HomeWidget w = createWidget(more);
            w.updatePadding();
            w.setState(1);
            widgetCenter.getFolderPanel().removeWidget2(w);
          }
        }
        // The removed child leaves the folder after the replacement is inserted; removal is by
        // item, so the shift caused by the insert does not matter.
        folder.removeChild(item);
      } else {
        homeData.removeItem(item);
      }
    }
  }

  /**
   * Posts OPEN_URL at once with the item's url as payload and both int arguments 0.
   */
  private static void sendWidgetOpen(NaviItem item) {
    MessageDispatcher dispatcher = handler;
    dispatcher.postNow(MessageIds.OPEN_URL, 0, 0, item.getUrl());
  }

  /**
   * Records h32, sends OPEN_EDIT_PANEL, then fades in the add-link layout. The layout is inflated
   * on first use and kept with this controller as its listener, so later calls reuse it.
   */
  void showEditLayout() {
    StatCollector.recordSecondary("h32");
    MessageDispatcher dispatcher = handler;
    dispatcher.sendWhat(MessageIds.OPEN_EDIT_PANEL);
    if (addWidgetLayout == null) {
      addWidgetLayout = (AddWidgetLayout) LayoutInflater.from(context).inflate(R.layout.mynavi_edit, null);
      addWidgetLayout.setAddWidgetLayoutListener(this);
    }
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
    controller.showView(addWidgetLayout, animation);
  }

  /**
   * Starts a move drag. If a folder is open and the widget is one of its children, the panel focus
   * follows it; otherwise the home focus does, and with a folder open the center first goes to
   * state 1. The widget is in state 5 while the drag starts and in state 2 once startDrag returns.
   */
  void startDrag(HomeWidget widget) {
    dragSource = widget;
    dragSource.setState(5);
    boolean inFolder = false;
    if (widgetCenter.isFolderShown()) {
      BookmarkFolder folder = getFolderPanel().getFolder();
      if (folder != null) {
        if (folder.indexOfRecord(30, widget.getItem()) < 0) {
          widgetCenter.setState((byte)1);
        } else {
          inFolder = true;
        }
      }
    }
    if (inFolder) {
      widgetCenter.setFocusPanelWidget(dragSource);
    } else {
      widgetCenter.setFocusWidget(dragSource);
    }
    dragController.startDrag(widget, widgetCenter, widget, DragController.DRAG_ACTION_MOVE);
    dragSource.setState(2);
  }

  /**
   * Seeds HomepageDataCache with the current items, makes sure the folder panel exists with this
   * controller as its listener, and registers for homeData changes. homeData must already be set.
   */
  void initHomepageData() {
    HomepageDataCache.getInstance().setListener(new CloseAllTabsView());
    HomepageDataCache.getInstance().setEntries(homeData.getItems());
    getFolderPanel();
    homeData.setListener(this);
  }

  /**
   * Swaps two widgets on screen and in the model: on the home, homeData swaps the items; in an
   * open folder, the folder behind the panel widget swaps its children and that widget's icon is
   * redrawn. Records h35, plus h31 inside the most-visit folder.
   */
  private void swapWidgets2(HomeWidget widget1, HomeWidget widget2) {
    StatCollector.recordSecondary("h35");
    if (widgetCenter.isFolderShown() && NaviManager.isMostVisit(getFolderPanel().getFolder())) {
      StatCollector.recordSecondary("h31");
    }
    widgetCenter.replaceWidget3(widget1, widget2);
    if (!widgetCenter.isFolderShown()) {
      NaviItem dri1 = widget1.getItem();
      NaviItem dri2 = widget2.getItem();
      homeData.swapItems(dri1, dri2);
    } else {
      HomeWidget folderWidget = widgetCenter.getPanelWidget();
      if (folderWidget != null) {
        BookmarkFolder folder = (BookmarkFolder) folderWidget.getItem();
        folder.swapChildren(widget1.getItem(), widget2.getItem());
        folderWidget.refreshIcon();
      }
    }
  }

  /**
   * Adds the most-visit folder widget only when the setting allows it, the folder has children and
   * no such widget exists. With rearrange, the folder item is first moved just ahead of the last
   * stored item and saved, and the widget is placed at the folder's index in homeData.
   */
  private void ensureFolderWidget(boolean rearrange) {
    if (SettingsManager.getSettings().getShowmostvisited()) {
      BookmarkFolder folder = homeData.getMostVisitFolder();
      if (folder != null && folder.getChildCount() > 0 && newFolderWidget == null) {
        if (rearrange) {
          homeData.insertBefore(folder, homeData.getItem(homeData.getItemCount() - 1));
          homeData.save();
        }
        newFolderWidget = createWidget(folder);
        newFolderWidget.updatePadding();
        widgetCenter.placeWidget(newFolderWidget, homeData.indexOfItem(folder));
        dragController.addDropTarget(newFolderWidget);
      }
    }
  }

  /**
   * Hides the add tile (visibility 4 is View.INVISIBLE), sends EDIT_MODE_STARTED and shows the
   * toolbar button; the center goes to state 3 with a folder open, otherwise state 1. setRange
   * makes the tile visible again for ranges 1 and 3.
   */
  void startEditMode() {
    addWidget.setVisibility(4);
    MessageDispatcher dispatcher = handler;
    dispatcher.sendAndWait(MessageIds.EDIT_MODE_STARTED, null);
    widgetCenter.showToolbarButton();
    if (widgetCenter.isFolderShown()) {
      widgetCenter.setState((byte)3);
    } else {
      widgetCenter.setState((byte)1);
    }
  }

  /**
   * Puts widget2 in widget1's place in the view, in homeData and among the drop targets. While a
   * folder is open the swap happens in tempWidgets instead, so restoreDragItems brings back the
   * new widget. Nothing happens if either widget is null.
   */
  private void replaceWidget2(HomeWidget widget1, HomeWidget widget2) {
    if (widget1 != null && widget2 != null) {
      if (widgetCenter.isFolderShown()) {
        tempWidgets.remove(widget1);
        tempWidgets.add(widget2);
      } else {
        dragController.removeDropTarget(widget1);
        dragController.addDropTarget(widget2);
      }
      NaviItem item1 = widget1.getItem();
      NaviItem item2 = widget2.getItem();
      homeData.replaceItem(item1, item2);
      widgetCenter.getWidgetView().replaceWidget(widget1, widget2);
    }
  }

  /**
   * Adds a widget to the home grid in the add tile's slot, registers it as a drop target (or in
   * tempWidgets while a folder is open) and appends its item to homeData. The item limit is not
   * checked here.
   */
  private void addWidgetToHome(HomeWidget w) {
    widgetCenter.detachWidget(w);
    widgetCenter.getWidgetView().swapWidgets(addWidget, w);
    if (widgetCenter.isFolderShown()) {
      tempWidgets.add(w);
    } else {
      dragController.addDropTarget(w);
    }
    homeData.addItem(w.getItem());
  }

  /**
   * Moves a dragged folder child out to the home, or shows a toast when 36 or more items are
   * stored. For a copy-only folder the child stays and a new item with the same title, url and
   * icon goes to the home, unless homeData already finds the url. Otherwise the child leaves the
   * folder; if exactly one child is left, the folder widget is replaced by that child's widget,
   * else its icon is redrawn. On success the center ends in state 1 with the drag source focused.
   */
  private void addToFolder(HomeWidget w) {
    // Set before any early return, so repeated hideWidget calls during this drag are ignored until
    // expandFolder clears it.
    folderPending = true;
    StringResources e;
    HomeWidget fw = widgetCenter.getPanelWidget();
    FolderPanel folderPanel = getFolderPanel();
    if (fw != null) {
      if (homeData.getItemCount() >= 36) {
        e = StringResources.getInstance();
        Toast.makeText(context, e.getString(267), 0).show();
      } else {
        StatCollector.recordSecondary("h63");
        BookmarkFolder folder = folderPanel.getFolder();
        if (folder != null) {

          boolean copy = folder.isCopyOnly();
          StatCollector.recordSecondary("h35");
          if (folder.isPreset()) {
            StatCollector.recordSecondary("h24");
          } else if (NaviManager.isMostVisit(folder)) {
            StatCollector.recordSecondary("h31");
            StatCollector.recordSecondary("h30");
          }
          NaviItem item = w.getItem();
          if (copy) {
            if (homeData.findItem(item.getUrl(), 2) != null) {
              Toast.makeText(context, StringResources.getInstance().getString(269), 1).show();
              return;
            }
            w.setItem(new NaviItem(item.getTitle(), item.getUrl(), item.getIconPath()));
            addWidgetToHome(w);
          } else {
            folder.removeChild(w.getItem());
            folderPanel.addWidget2(w);
            addWidgetToHome(w);
            if (folder.getChildCount() == 1) {
              StatCollector.recordSecondary("h40");
              HomeWidget widget = folderPanel.getWidget();
              replaceWidget2(fw, widget);
            } else {
              fw.refreshIcon();
            }
          }
          widgetCenter.setState((byte)1);
          if (dragSource != null) {
            dragSource.setState(2);
            widgetCenter.setFocusWidget(dragSource);
          }
          return;
        }
      }
    }
  }

  /**
   * Deletes a widget and its item. On the home, focus moves on first if it held the widget, a
   * folder's children are cleared, and pendingWidget is reset. In an open folder the child is
   * removed; emptying the most-visit folder closes the panel and removes its widget, while any
   * other folder left with one child is replaced by that child's widget.
   */
  void deleteWidget(HomeWidget widget) {
    if (!widgetCenter.isFolderShown()) {
      if (widgetCenter.getWidgetView().isFocusedWidget(widget)) {
        widgetCenter.getWidgetView().setNextFocus();
        widgetCenter.updateButtons();
      }
      if (widget.isFolder()) {
        ((BookmarkFolder) widget.getItem()).clear();
      }
      removeWidget(widget, true);
      pendingWidget = null;
    } else {
      if (getFolderPanel().containsWidget(widget)) {
        getFolderPanel().setNextFocus();
        widgetCenter.updateButtons();
      }
      removeWidget(widget, true);
      HomeWidget fw = widgetCenter.getPanelWidget();
      if (fw != null) {
        FolderPanel folderPanel = getFolderPanel();
        BookmarkFolder folder = folderPanel.getFolder();

        if (NaviManager.isMostVisit(folder)) {
          if (newFolderWidget != null) {
            newFolderWidget.refreshIcon();
          }
          if (folder.getChildCount() == 0) {
            widgetCenter.setState((byte)1);
            removeWidget(newFolderWidget, false);
            newFolderWidget = null;
          }
        } else {
          if (folder.getChildCount() == 1) {
            HomeWidget widget2 = folderPanel.getWidget();
            replaceWidget2(fw, widget2);
            widgetCenter.setState((byte)1);
            widgetCenter.setFocusWidget(widget2);
          }
        }
        fw.refreshIcon();
      }
    }
  }

  /**
   * Builds a UrlItem for the entered link with the title and source from the last closeTabItem
   * call. If StreamUtils.validateUrl returns a blank result, the item is sent as ADD_SHARED_LINK
   * and the add layout is dismissed; any other result only shows a toast.
   */
  private void sendShareRequest(String link) {
    String s1 = null;
    if (StringUtil.isNotEmpty(lastSource)) {
      s1 = StringUtil.extractHost(lastSource);
    }
    // keep the full source url when only its host was entered
    String s2 = (StringUtil.isNotEmpty(s1) && s1.equals(link)?lastSource:link);
    UrlItem item = new UrlItem();
    item.setUrlAddress(s2);
    item.setUrlTitle(lastTitle);
    item.setDefaults();
    item.setSource(sourceType);
    String result = StreamUtils.validateUrl(item.getUrlAddress());
    if (StringUtil.isBlank(result)) {
      MainBrowserController.getInstance();
      MainBrowserController.sendMessageObject(MessageIds.ADD_SHARED_LINK, item);
      showAddWidgetLayout();
    } else {
      if (StringUtil.isNotEmpty(result)) {
        Toast.makeText(context, StringResources.getInstance().getString(321), 1).show();
      } else {
        Toast.makeText(context, StringResources.getInstance().getString(322), 1).show();
      }
    }
  }

  /**
   * Records h62, clears focus and expanded state, and re-syncs the add tile with the item count.
   */
  @Override
  public final void openNewTab() {
    StatCollector.recordSecondary("h62");
    resetState();
    updateAddWidget();
  }

  /**
   * Posts RESET_WIDGETS, which rebuilds the grid only while the center is not expanded.
   */
  @Override
  public final void showMenu() {
    MessageDispatcher dispatcher = handler;
    dispatcher.postDelayed(MessageIds.RESET_WIDGETS);
  }

  @Override
  public final void hideMenu() {
    showAddWidgetLayout();
  }

  /**
   * Reacts to a center state change. For view 0, ranges 1 and 3 show the add tile, send
   * SCREEN_CHANGED, clear focus and save homeData and the visit cache; ranges 2 and 3 also restore
   * the home drop targets, and every view-0 call clears the home focus. For view 1 only range 3
   * acts: targets are restored and buttons updated.
   */
  @Override
  public final void setRange(byte range, byte view) {
    if (view == 0) {
      if (range == 1) {
        addWidget.setVisibility(0);
        MessageDispatcher dispatcher = handler;
        dispatcher.sendAndWait(MessageIds.SCREEN_CHANGED, null);
        widgetCenter.clearFocus();
        homeData.save();
        homeData.getGroups().save();
      } else if (range == 3) {
        restoreDragItems();
        addWidget.setVisibility(0);
        MessageDispatcher dispatcher = handler;
        dispatcher.sendAndWait(MessageIds.SCREEN_CHANGED, null);
        widgetCenter.clearFocus();
        homeData.save();
        homeData.getGroups().save();
      } else if (range == 2) {
        restoreDragItems();
      }
      widgetCenter.getWidgetView().clearFocusWidget();
    } else if(view==1 && range==3) {
      restoreDragItems();
      widgetCenter.updateButtons();
    }
  }

  @Override
  public final void handleMessage(Message message) {
    // homeData is fetched again on every message, so each branch works on the current NaviManager
    // instance.
    super.handleMessage(message);
    homeData = NaviManager.getInstance();
    if (message.what == MessageIds.INIT) {

      // INIT shows the loading view, reusing one that still exists, and forces a data refresh with
      // this controller passed along.
      if (loadingView == null) {
        loadingView = new ViewInitialLoading(context,this);
      }
      showView(loadingView);
      loadingView.startAnimation();
      UsDataManager.getInstance().forceRefresh = true;
      UsDataManager.getInstance().refresh(true, false, this);
    } else if (message.what == MessageIds.SHOW_RESET_CONFIRM) {
      // Confirm goes to ConfirmClickListener; cancel restores focus through
      // FocusRestoreClickListener.
      CustomDialog2 dialog = new CustomDialog2(context);
      dialog.setTitle(StringResources.getInstance().getString(248));
      dialog.setMessage(StringResources.getInstance().getString(247));
      dialog.setPositiveButton(StringResources.getInstance().getString(16), new ConfirmClickListener());
      dialog.setNegativeButton(StringResources.getInstance().getString(15), new FocusRestoreClickListener(this));
      dialog.show();
    } else if (message.what == MessageIds.LOAD_COMPLETE) {
      hideLoading();
      MessageDispatcher dispatcher = handler;
      dispatcher.postDelayed(MessageIds.LOAD_DONE_SIGNAL);
    } else if (message.what == MessageIds.LOAD_FAILED) {
      hideLoading();
    } else if (message.what == MessageIds.CREATE_VIEW) {
      // CREATE_VIEW builds widgetCenter, dragController and the add tile, which the drag, widget
      // and RESET_WIDGETS paths use. populateWidgets runs after the add tile exists because it may
      // append it, the visit-cache merge is deferred to LOAD_WIDGETS, and DeferredRunnable runs
      // one second later.
      homeData = NaviManager.getInstance();
      widgetCenter = WidgetCenter.getInstance(context);
      widgetCenter.initViews();
      widgetCenter.setWidgetCenterCallBack(this);
      dragController = new DragController(context);
      dragController.setListener(this);
      widgetCenter.setDragController(dragController);
      NaviItem addWidgetItem = new NaviItem("", "ext:addwidget", "path:addwidget");
      addWidgetItem.addAttribute(1056);
      addWidget = new HomeWidget(context, addWidgetItem);
      addWidget.setOnClickListener(new BarClickListener(this));
      populateWidgets();
      MessageDispatcher dispatcher = handler;
      dispatcher.postDelayed(MessageIds.SHOW_HOME);
      MessageDispatcher dispatcher2 = handler;
      dispatcher2.postDelayed(MessageIds.LOAD_WIDGETS);
      // Stores the milliseconds from app start until the home view was built.
      SettingsManager.getSettings().setStartTime(System.currentTimeMillis() - UCBrowser.appStartTime);
      new Handler().postDelayed(new DeferredRunnable(this), 1000);

    } else if (message.what == MessageIds.DROP_SWAP) {
      // swap widgets
      if (dragSource != null && dropTarget != null) {
        // dropHandled stops addWidget and replaceWidget from swapping again, and the timer is
        // cancelled so no further drop fires for this hover.
        swapWidgets2(dragSource, dropTarget);
        dropHandled = true;
        if (timer != null) {
          timer.cancel();
        }
      }
    } else if (message.what == MessageIds.DROP_FOLDER) {
      if (dragSource != null) {
        addToFolder(dragSource);
        if (timer != null) {
          timer.cancel();
        }
      }
    } else if (message.what == MessageIds.ADD_SHARED_LINK) {
      // Adds a shared link as a new home widget. A full home (36 items) or a url homeData already
      // finds ends with a toast; a view not yet built ends silently. A missing title is replaced
      // by a default from the url and marked with attribute 8; a cached or loadable host icon is
      // used, else attribute 20 is set.
      UrlItem link = (UrlItem) message.obj;
      if (link != null) {
        String sourceUrl = link.getUrlAddress();
        String sourceTitle = link.getUrlTitle();
        if (homeData.getItemCount() >= 36) {
          StringResources e = StringResources.getInstance();
          Toast.makeText(context, e.getString(267), 0).show();
        } else {
          if (widgetCenter == null || widgetCenter.getWidgetView() == null) {
            return;
          }
          NaviItem item = homeData.findItem(sourceUrl, 1);
          if (item == null) {
            boolean noTitle = StringUtil.isEmpty(sourceTitle);
            if (noTitle) {
              sourceTitle = StreamUtils.getDefaultTitle(sourceUrl);
            }
            item = new NaviItem(sourceTitle, sourceUrl);
            String _path = NaviManager.getUserIconPath(StreamUtils.getHost(sourceUrl));
            if (BitmapCache.getInstance().contains(_path)
                || BitmapCache.getInstance().loadFromFile(_path)) {
              item.setIconPath(_path);
            } else {
              item.addAttribute(20);
            }
            if (noTitle) {
              item.addAttribute(8);
            }
            HomeWidget widget = createWidget(item);
            addWidgetToHome(widget);
            widget.updatePadding();
            HomepageDataCache.getInstance().submit(item);

            // The confirmation toast only shows when the start page is not visible or the browser
            // is paused.
            if (!MainBrowserController.getInstance().isStartPageShown()
                || MainBrowserController.getInstance().isPaused()) {
              Toast.makeText(context, StringResources.getInstance().getString(261), 1)
                  .show();
            }
            StatCollector.recordSecondary("h33");
            homeData.save();
            updateAddWidget();
            // WidgetRefreshTask is posted to the main looper, so it runs after this message has
            // been handled.
            new Handler(Looper.getMainLooper()).post(new WidgetRefreshTask(this));
          } else {
            Toast.makeText(context, StringResources.getInstance().getString(269), 1)
                .show();
          }
        }
      }
    } else if (message.what == MessageIds.LOAD_WIDGETS) {
      loadWidgets();
    } else if (message.what == MessageIds.SAVE_HOME) {
      HomepageDataCache.getInstance().setEntries(homeData.getItems());
    } else if (message.what == MessageIds.REFRESH_MAIN) {
      if (widgetCenter != null) {
        widgetCenter.getWidgetView().clearAllCovers();
      }
    } else if (message.what == MessageIds.URL_CHANGED) {
      if (message.obj != null) {
        String[] _obj = (String[]) message.obj;
        String title = _obj[1];
        String url = _obj[0];
        // URL_CHANGED carries a String array of url, title and image type as a decimal string;
        // Integer.valueOf throws on a non-numeric third entry.
        int imageType = Integer.valueOf(_obj[2]);
        // A title that is itself a valid url is not stored as the item title.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !StringUtil.isValidUrl(title)) {
          homeData.updateTitle(url, title);
          widgetCenter.getWidgetView().showAllFocusFrames();
        }
        // Visits are recorded only for non-empty urls that do not start with 'ext:', are not
        // special to StreamUtils, and only once the most-visit folder exists.
        if (!TextUtils.isEmpty(url) && !url.startsWith("ext:")
            && !StreamUtils.isSpecialUrl(url) && homeData.getMostVisitFolder() != null) {
          MostVisitCache mvc = homeData.getGroups();
          int groups = mvc.recordVisit(title, url, imageType);
          int folderSize = homeData.getMostVisitFolder().getChildCount();
          NaviItem item = mvc.getRecordByUrl(url);
          if (item != null) {
            String key = StreamUtils.extractName(item.getUrl());
            NaviItem fi = homeData.getMostVisitFolder().findChildByName(key);
            if (fi == null) {
              // A host missing from the folder is added while recordVisit returns less than 12 and
              // the folder has room; a full folder swaps out the child matching cache record 12.
              // For example, a return of 8 with 12 children replaces that child with the new item,
              // while a return of 12 leaves the folder unchanged.
              if (groups < 12) {
                if (folderSize < 12) {
                  homeData.getMostVisitFolder().addChild(item);
                  homeData.save();
                  HomepageDataCache.getInstance().submit(item);
                } else if (folderSize >= 12) {
                  NaviItem last = mvc.getRecordAt(12);
                  if (last != null) {
                    NaviItem o = homeData.getMostVisitFolder().findChildByName(StreamUtils.extractName(last.getUrl()));
                    if (o != null) {
                      homeData.getMostVisitFolder().replaceItem(o, item);
                      homeData.save();
                    }
                  }
                }
              }
            } else {
              // A host already in the folder only has its title and url refreshed from the
              // host's first link.
              MostVisitHost host = mvc.findEntry(key);
              MostVisitLink link = host != null ? host.getLink(0) : null;
              if (link != null) {
                fi.setTitle(link.getTitle());
                fi.setUrl(link.getUrl());
              }
            }
            // The folder widget's icon is redrawn, or the widget is created next to the last item
            // if it is not yet on the home.
            if (newFolderWidget != null) {
              newFolderWidget.refreshIcon();
            } else {
              ensureFolderWidget(true);
            }
          }
        }
      }
    } else if (message.what == MessageIds.CLEAR_FOLDER) {
      // Resets the visit cache, empties the most-visit folder and takes its widget off the home;
      // homeData is saved only when that folder exists.
      homeData.getGroups().reset();
      BookmarkFolder navify = homeData.getMostVisitFolder();
      if (navify != null) {
        navify.clear();
        if (newFolderWidget != null) {
          removeWidget(newFolderWidget, false);
          newFolderWidget = null;
        }
        homeData.save();
      }
    } else if (message.what == MessageIds.CANCEL_DRAG) {
      // Acts only while the center is expanded; the drag is cancelled before focus and state are
      // reset.
      if (widgetCenter != null && widgetCenter.isExpanded()) {
        if (dragController != null) {
          dragController.cancelDrag();
        }
        resetState();
      }
    } else if (message.what == MessageIds.UPDATE_VISITS) {
      // Applies the show-most-visited setting: on, the folder widget is added just ahead of the
      // last item; off, only the widget is removed and the folder's data stays.
      if (SettingsManager.getSettings().getShowmostvisited()) {
        ensureFolderWidget(true);
      } else if (newFolderWidget != null) {
        removeWidget(newFolderWidget, false);
        newFolderWidget = null;
      }
    } else if (message.what == MessageIds.RESET_WIDGETS) {
      // Rebuilds the grid from homeData, but not while expanded. An open folder is closed first,
      // which empties tempWidgets and hides the panel before all targets are cleared.
      if (widgetCenter != null && !widgetCenter.isExpanded()) {
        if (widgetCenter.isFolderShown()) {
          restoreDragItems();
        }
        widgetCenter.getWidgetView().removeAllWidgets();
        dragController.clearDropTargets();
        populateWidgets();
      }
    }
  }

  /**
   * Renames the open folder from the panel's text; a null panel, empty text or no panel widget
   * leaves it unchanged. The new title is saved and shown on the folder widget.
   */
  @Override
  public final void openFolder(FolderPanel folderPanel, String text) {
    if (folderPanel != null && !TextUtils.isEmpty(text)
        && widgetCenter.getPanelWidget() != null) {
      BookmarkFolder folder = folderPanel.getFolder();
      if (folder != null) {
        folder.setTitle(text);
        StatCollector.recordSecondary("h36");
        homeData.save();
        widgetCenter.getPanelWidget().updateTitle();
      }
    }
  }

  /**
   * Marks widget as covered (state 4) and sets coverActive, cancelling the pending timer. Ignored
   * once a swap happened in this drag or while a folder is open.
   */
  @Override
  public final void addWidget(HomeWidget widget) {
    if (!dropHandled && !widgetCenter.isFolderShown()) {
      if (timer != null) {
        timer.cancel();
      }
      coverActive = true;
      widget.setState(4);
      widgetCenter.getWidgetView().setCoveredWidget(widget);
    }
  }

  /**
   * Records the dragged and target widgets, clears both hover flags and schedules SwapTimerTask
   * after 300 ms.
   */
  @Override
  public final void swapWidgets(HomeWidget w1, HomeWidget w2) {
    dragSource = w1;
    dropTarget = w2;
    dropHandled = false;
    coverActive = false;
    timer = null;
    timer = new Timer();
    timer.schedule(new SwapTimerTask(), 300);
  }

  /**
   * With visible true, makes widget the drag source and schedules FolderDropTimerTask after 500
   * ms; with false, cancels the current timer.
   */
  @Override
  public final void setWidgetVisible(HomeWidget widget, boolean visible) {
    if (visible) {
      dragSource = widget;
      timer = null;
      timer = new Timer();
      timer.schedule(new FolderDropTimerTask(), 500);
    } else if (timer != null) {
      timer.cancel();
    }
  }

  /**
   * Calls scrollBy(-12) or scrollBy(12) for whichever of the four triggers was hit: the top and
   * bottom ones scroll the home, the folder ones scroll the panel. Any other view does nothing.
   */
  @Override
  public final void bindScrollTrigger(ScrollTriggerView scrollTrigger) {
    if (scrollTrigger == widgetCenter.getTopTrigger()) {
      widgetCenter.scrollBy(-12);
    } else if (scrollTrigger == widgetCenter.getBottomTrigger()) {
      widgetCenter.scrollBy(12);
    } else if (scrollTrigger == widgetCenter.getFolderUpTrigger()) {
      getFolderPanel().scrollBy(-12);
    } else if (scrollTrigger == widgetCenter.getFolderBottomTrigger()) {
      getFolderPanel().scrollBy(12);
    }
  }

  /**
   * Ends a drag: both widgets return to state 1, the covered widget is cleared if there was a
   * target, triggers reset, and every drag field and flag is cleared so the next drag starts
   * fresh.
   */
  @Override
  public final void requestFocus2() {
    if (dragSource != null) {
      dragSource.setState(1);
    }
    if (dropTarget != null) {
      dropTarget.setState(1);
      widgetCenter.getWidgetView().clearCoveredWidget();
    }
    widgetCenter.resetTriggers();
    dropHandled = false;
    coverActive = false;
    timer = null;
    dragSource = null;
    dropTarget = null;
  }

  /**
   * Undoes a cover: state 1, covered widget cleared and timer cancelled. Unlike the two-argument
   * removeWidget, nothing is deleted.
   */
  @Override
  public final void removeWidget(HomeWidget widget) {
    widget.setState(1);
    widgetCenter.getWidgetView().clearCoveredWidget();
    if (timer != null) {
      timer.cancel();
    }
  }

  /**
   * Swaps w1 and w2 at once instead of waiting for the timer, but only once per drag and never
   * inside an open folder.
   */
  @Override
  public final void replaceWidget(HomeWidget w1, HomeWidget w2) {
    if (!dropHandled && !widgetCenter.isFolderShown()) {
      coverActive = false;
      swapWidgets2(w1, w2);
      dropHandled = true;
      w2.setState(1);
      widgetCenter.getWidgetView().clearCoveredWidget();
    }
  }

  /**
   * Remembers url, title and source for sendShareRequest; an item with a null url leaves the
   * earlier values.
   */
  @Override
  public final void closeTabItem(UrlItem item) {
    if (item.getUrlAddress() != null) {
      lastSource = item.getUrlAddress();
      lastTitle = item.getUrlTitle();
      sourceType = item.getSource();
    }
  }

  /**
   * Keeps lastTitle only while msg equals lastSource; a null msg, an empty source or different
   * text drops it, so the title is not attached to another url.
   */
  @Override
  public final void setMessage(CharSequence msg) {
    if (msg == null || ToolbarScrollController.isEmpty(lastSource) || !lastSource.equals(msg.toString())) {
      lastTitle = null;
    }

  }

  /**
   * Posts LOAD_FAILED, which hides the loading view without posting LOAD_DONE_SIGNAL.
   */
  @Override
  public final void onSyncFinished() {
    MessageDispatcher dispatcher = handler;
    dispatcher.postDelayed(MessageIds.LOAD_FAILED);
  }

  /**
   * A plain widget is deleted at once with h37 recorded; a folder first asks for confirmation in a
   * dialog, with pendingWidget holding it while the dialog is open.
   */
  @Override
  public final void showWidget(HomeWidget widget) {
    pendingWidget = widget;

    if (widget.isFolder()) {
      CustomDialog2 dialog = new CustomDialog2(context);
      dialog.setMessage(StringResources.getInstance().getString(263));
      dialog.setPositiveButton(StringResources.getInstance().getString(16),
          new ConfirmDialogListener(this));
      dialog.setNegativeButton(StringResources.getInstance().getString(15),
          new FocusRestoreClickListener(this));
      dialog.show();
    } else {
      StatCollector.recordSecondary("h37");
      deleteWidget(widget);
    }
  }

  /**
   * Completes a drop onto a covered widget, only while coverActive. A non-folder dropped on a
   * folder joins it if the folder has fewer than 12 children, else a toast is shown; two
   * non-folders become a new folder holding both in the target's slot. A folder dropped on
   * anything changes nothing. Both widgets return to state 1 in every case.
   */
  @Override
  public final void moveWidget(HomeWidget w1, HomeWidget w2) {
    if (timer != null) {
      timer.cancel();
    }
    if (coverActive) {
      StatCollector.recordSecondary("h35");
      NaviItem item_1 = w1.getItem();
      NaviItem item_2 = w2.getItem();
      boolean _adjust = w1.isFolder();
      boolean _next = w2.isFolder();
      if (!_adjust && _next) {
        BookmarkFolder folder = (BookmarkFolder) item_2;
        if (folder.getChildCount() < 12) {
          folder.addChild(item_1);
          // coverActive is only set with no folder open, so this deletes w1's item from homeData.
          removeWidget(w1, true);
          w2.refreshIcon();
          widgetCenter.setFocusWidget(w2);
        } else {
          Toast.makeText(this.context,
                  StringResources.getInstance().getString(266), 0).show();
        }
      } else if (!_adjust && !_next) {
        StatCollector.recordSecondary("h34");
        BookmarkFolder folder = new BookmarkFolder(StringResources.getInstance().getString(262), "");
        folder.addChild(item_1);
        folder.addChild(item_2);
        HomeWidget widget = createWidget(folder);
        widget.updatePadding();
        widget.setState(1);
        removeWidget(w1, true);
        // The new folder takes w2's slot, keeping the home order.
        replaceWidget2(w2, widget);
        widgetCenter.setFocusWidget(widget);
      }
    }
    w1.setState(1);
    w2.setState(1);
    widgetCenter.getWidgetView().clearCoveredWidget();
  }

  @Override
  public final void hideWidget(HomeWidget widget) {
    // Moves a child out of the folder unless an earlier addToFolder is still pending.
    if (!folderPending) {
      addToFolder(widget);
    }
  }

  /**
   * Records h42 and opens the bookmark sender dialog with the widget's url and title.
   */
  @Override
  public final void expandWidget(HomeWidget widget) {
    if (widget != null) {
      StatCollector.recordSecondary("h42");
      NaviItem item = widget.getItem();
      if (item != null) {
        String title, url;
        title = item.getTitle();
        url = item.getUrl();
        MainBrowserController.getInstance().showBookmarkSenderDialog(context, url, title);
      }
    }
  }

  /**
   * Opens the widget's url in a new window when the window navigator has room, showing a toast
   * afterwards; otherwise the toast is string 250 followed by "10". Items with an empty url are
   * ignored.
   */
  @Override
  public final void collapseWidget(HomeWidget widget) {
    if (widget != null) {
      StatCollector.recordSecondary("h43");
      NaviItem item = widget.getItem();
      if (item != null && !StringUtil.isEmpty(item.getUrl())) {
        if (MainBrowserController.getInstance() == null
            || !MainBrowserController.getInstance().getWindowNavigator().hasRoom()) {
          StringResources e = StringResources.getInstance();
          String text = e.getString(250) + 
              "10";
          Toast.makeText(context, text, 0).show();
        } else {
          widgetCenter.getWidgetView().clearFocusWidget();
          MessageDispatcher dispatcher = handler;
          dispatcher.postNow(MessageIds.OPEN_URL_NEW, -1, -1, item.getUrl());
          Toast.makeText(context, StringResources.getInstance().getString(346), 0).show();
        }
      }
    }
  }

  @Override
  public final void setSearchText(String query) {
    // Shares the entered text as a link through sendShareRequest, as setEncoding also does.
    sendShareRequest(query);
  }

  @Override
  public final void setEncoding(String encoding) {
    sendShareRequest(encoding);
  }

  @Override
  public final void onSyncResult(int msg) {

    // Only result 1 completes the load. Other values leave the loading view up until onSyncFinished
    // or another result.
    if (msg == 1) {
      MessageDispatcher dispatcher = handler;
      dispatcher.postDelayed(MessageIds.LOAD_COMPLETE);
    }
  }

  @Override
  public final boolean consumeKey(int key) {
    // Back posts LOAD_DONE_SIGNAL; every key is reported as consumed.
    if (key == KeyEvent.KEYCODE_BACK) {
      MessageDispatcher dispatcher = handler;
      dispatcher.postDelayed(MessageIds.LOAD_DONE_SIGNAL);
    }
    return true;
  }

}
