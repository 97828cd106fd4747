package com.uc.browser;

import unnamed.BrowserView2;
import unnamed.MessageIds;

final class WebViewPageListener implements BrowserView2 {
    private WebViewJUC webView;

    WebViewPageListener(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void setScale(int scale) {
        // Without a controller instance nothing happens, not even hideSelectionMenu. Otherwise the
        // scale is sent with true.
        if (MainBrowserController.getInstance() != null) {
        	MainBrowserController.getInstance().sendMessageWithArg(MessageIds.CLIPBOARD_ACTION, scale, Boolean.valueOf(true));
        	this.webView.hideSelectionMenu();
        }
    }
}
