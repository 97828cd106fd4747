package com.uc.browser.bookmark;

import unnamed.BrowserView2;

/**
 * Forwards scroll-to-top requests to the static helper of the captured window.
 */
final class BookmarkRefreshListener implements BrowserView2 {
    private BookmarkWindow page;

    BookmarkRefreshListener(BookmarkWindow page) {
        this.page = page;
    }

    @Override
    public final void scrollToTop() {
        BookmarkWindow.scrollToTop(page);
    }

}
