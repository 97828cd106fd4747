/*
 * Copies history items held by a BrowserView2 callback into the window's history, then moves the
 * current entry to the callback's target id. Any exception ends the run silently.
 */
package com.uc.browser;

import java.util.ArrayList;

import unnamed.BrowserView2;

final class NavigationUpdateRunnable implements Runnable {
  
	private BrowserView2 callback;
    private WindowUCWeb webWindow;
    
    NavigationUpdateRunnable(WindowUCWeb webwindowucweb, BrowserView2 browserview2) {
        webWindow = webwindowucweb;
        callback = browserview2;
    }

    @Override
    public void run() {
        try {
            int targetId = callback.getMode();
            // A target id of -1 means there is nothing to apply.
            if (targetId == -1) return;
            int groupIndex = callback.getColumns();
            ArrayList historyItems = callback.getPendingItems();
            if (historyItems == null || historyItems.size() <= 0) return;
            // When updateGroupEntries returns true, the window switches to that group before the
            // current id is checked.
            if (webWindow.history.updateGroupEntries(groupIndex, historyItems, targetId)) {
                webWindow.switchToWindow(groupIndex);
            }
            int currentId = webWindow.history.getCurrentItemId();
            // The target's index is looked up in the current group and set only when a different,
            // valid item is current; the web view is then reattached through callBackWindow.
            if (currentId != targetId && currentId != -1) {
                HistoryGroup currentGroup = webWindow.history.getCurrentGroup();
                if (currentGroup != null) {
                    int itemIndex = currentGroup.indexOfItemId(targetId);
                    webWindow.history.setItemIndex(itemIndex);
                    webWindow.callBackWindow.attachWebView(webWindow);
                }
            }
            return;
        } catch (Exception exception) {
            return;
        }
    }
}
