/*
 * Routes search-screen callbacks to the main browser controller. Pausing closes the search view,
 * and showToast closes it and then sends the text as both a search query and search text.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.MessageIds;

final class SearchActionCallback implements BrowserView2 {
    SearchActionCallback() {
        super();
    }

    @Override
    public final void pauseTimers() {
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.SEARCH_CLOSE);
        }
    }

    @Override
    public final void resumeTimers() {
    }

    @Override
    public final void showToast(String text) {
        // Nothing is sent when the controller has not been created.
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance();
            MainBrowserController.sendEmptyMessage(MessageIds.SEARCH_CLOSE);
            MainBrowserController.getInstance();
            MainBrowserController.sendMessageWithObject(MessageIds.SEARCH_QUERY, 0, 0, text);
            MainBrowserController.getInstance();
            MainBrowserController.sendMessageObject(MessageIds.SEARCH_TEXT, text);
        }
    }
}
