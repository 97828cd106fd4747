package com.uc.browser.bookmark;

import unnamed.BrowserView2;

/**
 * Told when the editor's hide animation has ended, and lets the captured window drop the editor.
 */
final class BookmarkRefreshListener implements BrowserView2 {
    private BookmarkWindow page;

    BookmarkRefreshListener(BookmarkWindow page) {
        this.page = page;
    }

    @Override
    public final void scrollToTop() {
        page.onEditorHidden();
    }

}
