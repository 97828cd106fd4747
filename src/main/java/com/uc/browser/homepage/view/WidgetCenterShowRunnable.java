/*
 * Runnable that calls WidgetCenter.animateFolder with true; WidgetCenterHideRunnable makes the
 * same call with false.
 */
package com.uc.browser.homepage.view;

final class WidgetCenterShowRunnable implements Runnable {
    private WidgetCenter widgetcenter;

    WidgetCenterShowRunnable(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final void run() {
        WidgetCenter.animateFolder(widgetcenter, true);
    }
}
