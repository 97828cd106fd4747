/*
 * Expands the WidgetCenter's current widget through its widgetListener, then sets the center back
 * to state 0 once the expand call returns.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterAddClickListener implements View.OnClickListener {
    private WidgetCenter widgetcenter;

    WidgetCenterAddClickListener(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final void onClick(View view) {
        widgetcenter.widgetListener
                .expandWidget(widgetcenter.getCurrentWidget());
        widgetcenter.setState((byte) 0);
    }
}
