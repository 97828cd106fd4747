/*
 * When run, rebuilds the WidgetCenter's button bar and then its toolbar button, in that order.
 */
package com.uc.browser.homepage.view;

final class WidgetCenterRefreshRunnable implements Runnable {
    private WidgetCenter widgetcenter;

    WidgetCenterRefreshRunnable(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final void run() {
        widgetcenter.createButtonBar();
        widgetcenter.createToolbarButton();
    }
}
