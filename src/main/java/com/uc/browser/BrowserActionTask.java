/*
 * Dialog action whose onShow posts an empty MSG_BROWSER_ACTION message to MainBrowserController;
 * BrowserHostCallback creates it for result code 6.
 */
package com.uc.browser;

import unnamed.EmptyListener2;
import unnamed.MessageIds;

final class BrowserActionTask extends EmptyListener2 {
    private BrowserHostCallback host;

    BrowserActionTask(BrowserHostCallback sender) {
        this.host = sender;
    }

    @Override
    public final void onShow() {
        MainBrowserController.sendEmptyMessage(MessageIds.MSG_BROWSER_ACTION);
    }
}
