/*
 * Runnable whose run calls killApp on the ActivityBrowser it was built with.
 */
package com.uc.browser;

final class ActivityBrowserRunner implements Runnable {
    private ActivityBrowser browser;

    ActivityBrowserRunner(ActivityBrowser sender) {
        this.browser = sender;
    }

    @Override
    public final void run() {
        this.browser.killApp();
    }
}
