/*
 * Routes web-page callbacks to the main browser controller by message, recording statistic codes
 * for the search and address actions.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.StatCollector;

final class WebActionCallback implements BrowserView2 {
    WebActionCallback() {
        super();
    }

    @Override
    public final void clearSelection() {
        StatCollector.recordSecondary("f08");
        MainBrowserController.getInstance();
        MainBrowserController.sendEmptyMessage(MessageIds.SHOW_SEARCH_INPUT);
    }

    @Override
    public final void onAttach() {
        MainBrowserController.getInstance();
        MainBrowserController.sendEmptyMessage(MessageIds.ATTACH);
        // Unlike the static send above, this call uses the instance, so the controller must exist.
        MainBrowserController.getInstance().collapseMenu();
    }

    @Override
    public final void setTitle2(String text) {
        StatCollector.recordSecondary("f02");
        MainBrowserController.getInstance();
        MainBrowserController.sendMessageWithArg(MessageIds.SHOW_ADDRESS_INPUT, 1, text);
    }
}
