/*
 * Timer task that scrolls the web core by 25 when canScrollBack is set and by -25 otherwise, then
 * stops editing; it does nothing while webCore is null.
 */
package com.uc.browser;

import java.util.TimerTask;

final class ScrollTimerTask extends TimerTask {
    private WebViewJUC webView;

    ScrollTimerTask(final WebViewJUC juc) {
        this.webView = juc;
    }

    @Override
    public final void run() {
        if (this.webView.webCore != null) {
            if (this.webView.canScrollBack) {
                this.webView.webCore.tryScroll(25);
            } else if (!this.webView.canScrollBack) {
                this.webView.webCore.tryScroll(-25);
            }
            this.webView.stopEditing();
        }
    }
}
