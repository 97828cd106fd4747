/*
 * When the dialog button is clicked, deletes the page's current bookmark through
 * BrowserSessionManager, reloads the tab container's dimensions and dismisses the dialog. The
 * bookmark is read from the page at click time.
 */
package com.uc.browser.bookmark;

import android.content.DialogInterface;

import unnamed.UrlItem;
import unnamed.BrowserSessionManager;

final class DeleteBookmarkListener implements android.content.DialogInterface.OnClickListener {
    private BookmarkPageView page;

    DeleteBookmarkListener(BookmarkPageView view) {
        page = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BookmarkUtil bookmarkManager = page.bookmarkManager;
        UrlItem bookmark2Delete = page.currentBookmark;
        BrowserSessionManager.getInstance().removeEntry(bookmark2Delete);
        page.tabContainer.loadDimensions();
        dialog.dismiss();
    }
}
