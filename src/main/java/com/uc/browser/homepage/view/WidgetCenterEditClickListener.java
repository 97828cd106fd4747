/*
 * Turns a click into a widgetListener.openNewTab call on the WidgetCenter; the clicked view is not
 * used.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterEditClickListener implements View.OnClickListener {
    private WidgetCenter widgetcenter;

    WidgetCenterEditClickListener(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final void onClick(View view) {
        widgetcenter.widgetListener.openNewTab();
    }
}
