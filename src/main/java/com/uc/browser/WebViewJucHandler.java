/*
 * Handler bound to the given looper. It finishes a scroll only for the scroll message id while
 * touchState is 4: it hands the scroll data to the engine, then stops the scroll and signals its
 * end.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WebViewJucHandler extends Handler {
    private WebViewJUC webView;

    WebViewJucHandler(WebViewJUC webView, Looper looper) {
        super(looper);
        this.webView = webView;
    }
    
    @Override
    public final void handleMessage(Message message) {
        // Both conditions must hold; any other message, or another touch state, is ignored.
        if (!(message.what != WebViewJUC.getScrollMessageId() || 4 != this.webView.touchState)) {
        	this.webView.webCore.setData(WebViewJUC.getScrollData());
            WebViewJUC.stopScroll(this.webView);
            WebViewJUC.onScrollEnd();
        }
    }
}
