/*
 * Dialog click handler that calls BrowserSessionManager.flushHistory, reloads the page's tab
 * container through loadDimensions, records statistic bh12 and dismisses the dialog.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.BrowserSessionManager;
import unnamed.StatCollector;

final class ClearBookmarksListener implements android.content.DialogInterface.OnClickListener {
    private BookmarkPageView page;

    ClearBookmarksListener(BookmarkPageView page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookmarkUtil bookmarkUtil = page.bookmarkManager;
        // Runs before the reload, so the tab reads the state left by flushHistory.
        BrowserSessionManager.getInstance().flushHistory();
        page.tabContainer.loadDimensions();
        StatCollector.recordSecondary("bh12");
        dialog.dismiss();
    }
}
