/*
 * Runnable that calls WidgetCenter.animateFolder with false; WidgetCenterShowRunnable makes the
 * same call with true.
 */
package com.uc.browser.homepage.view;

final class WidgetCenterHideRunnable implements Runnable {
    private WidgetCenter widgetcenter;

    WidgetCenterHideRunnable(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final void run() {
        WidgetCenter.animateFolder(widgetcenter, false);
    }
}
