/*
 * Runnable that hands its stored URL to the window's callback window for loading, and does nothing
 * when no callback window is set.
 */
package com.uc.browser;

final class UrlCallbackTask implements Runnable {
    private WindowUCWeb window;
    private String url;

    UrlCallbackTask(WindowUCWeb w, String s) {
        window = w;
        url = s;
    }

    @Override
    public final void run() {
        if (window.callBackWindow != null) {
            window.callBackWindow.loadInWebView(window, url);
        }
    }
}
