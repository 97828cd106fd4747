/*
 * Routes home-screen callbacks to the main browser controller, recording a usage statistic code
 * before opening the search panel or the address dialog.
 */
package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.MessageIds;
import unnamed.StatCollector;

final class HomeActionCallback implements BrowserView2 {
    HomeActionCallback() {
        super();
    }

    @Override
    public final void clearSelection() {
        StatCollector.recordSecondary("h08");
        if(MainBrowserController.getInstance() != null) {
            MainBrowserController.getInstance().showSearchPanel(null);
        }
    }

    @Override
    public final void onAttach() {
        MainBrowserController.getInstance();
        // Unlike the other two methods, this sends ATTACH without checking that the controller
        // exists.
        MainBrowserController.sendEmptyMessage(MessageIds.ATTACH);
    }

    @Override
    public final void setTitle2(String text) {
        StatCollector.recordSecondary("h07");
        if(MainBrowserController.getInstance() != null) {
            // The text argument is not passed on; the dialog opens with null.
            MainBrowserController.getInstance().showAddressDialog(null);
        }
    }
}
