/*
 * Routes bookmark-screen callbacks to the main browser controller: pausing hides its menu dialog,
 * and showError closes the bookmark view and then asks the controller to load the given text.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.MessageIds;

final class BookmarkActionCallback implements BrowserView2 {
    BookmarkActionCallback() {
        super();
    }

    @Override
    public final void pauseTimers() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance().hideMenuDialog();
        }
    }

    @Override
    public final void resumeTimers() {
        MainBrowserController.getInstance();
    }

    @Override
    public final void showError(String text) {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.BOOKMARK_CLOSE);
            MainBrowserController.getInstance();
            // The text goes unchanged as the LOAD_URL payload, sent after BOOKMARK_CLOSE.
            MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, text);
        }
    }
}
