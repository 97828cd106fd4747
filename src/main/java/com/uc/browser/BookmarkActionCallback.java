package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.MessageIds;

final class BookmarkActionCallback implements BrowserView2 {
    BookmarkActionCallback() {
        super();
    }

    @Override
    public final void pauseTimers() {
        if(BrowserApp.getInstance() != null) {
            BrowserApp.getInstance().hideMenuDialog();
        }
    }

    /**
     * Only fetches the instance; no action is taken.
     */
    @Override
    public final void resumeTimers() {
        BrowserApp.getInstance();
    }

    /**
     * Sends the close message before the text message, and does nothing when there is no app
     * instance.
     */
    @Override
    public final void showError(String text) {
        if(BrowserApp.getInstance() != null) {
            BrowserApp.getInstance();
            BrowserApp.sendEmptyMessage(MessageIds.BOOKMARK_CLOSE);
            BrowserApp.getInstance();
            BrowserApp.sendMessageObject(MessageIds.BOOKMARK_TEXT, ((Object)text));
        }
    }
}
