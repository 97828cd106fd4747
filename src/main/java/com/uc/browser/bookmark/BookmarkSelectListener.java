/*
 * Dialog click handler that resolves the page's selected position to a root entry and passes it,
 * with the page's current bookmark, to BookmarkUtil.isContained. It records a statistic on a true
 * result and reloads the tab container.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.BrowserSessionManager;
import unnamed.StatCollector;
import unnamed.UrlItem;

final class BookmarkSelectListener implements android.content.DialogInterface.OnClickListener {

    private BookmarkPageView page;

    BookmarkSelectListener(BookmarkPageView page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog,

            int which) {
        // 获取选中的索引值
        int pos = page.position;
        // A position at or beyond the root list size becomes -1, so proot is null instead of an
        // index error. For example, 3 entries and position 3 give null.
        if (page.position >= BrowserSessionManager.getInstance().listRootEntries()
                .size()) {
            pos = -1;
        }
        UrlItem proot = -1 == pos ? null : (UrlItem) BrowserSessionManager
                .getInstance().listRootEntries().get(pos);

        BookmarkUtil bookmarkUtil = page.bookmarkManager;
        if (BookmarkUtil.isContained(proot, page.currentBookmark)) {
            StatCollector.recordSecondary("bh05");
        }
        page.tabContainer.loadDimensions();
        dialog.dismiss();

    }

}
