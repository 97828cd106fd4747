/*
 * Callback whose detachHost only redraws the WebViewJUC through invalidate.
 */
package com.uc.browser;

import unnamed.BrowserView2;

final class WebViewInvalidateListener implements BrowserView2 {
    private WebViewJUC webView;

    WebViewInvalidateListener(WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void detachHost() {
    	this.webView.invalidate();
    }
}
