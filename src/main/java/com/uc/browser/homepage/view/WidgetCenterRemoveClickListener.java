/*
 * Collapses the WidgetCenter's current widget through its widgetListener, then sets state 0. It
 * mirrors WidgetCenterAddClickListener, with collapse in place of expand.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class WidgetCenterRemoveClickListener implements View.OnClickListener {
    private WidgetCenter widgetcenter;

    WidgetCenterRemoveClickListener(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final void onClick(View view) {
        widgetcenter.widgetListener
                .collapseWidget(widgetcenter.getCurrentWidget());
        widgetcenter.setState((byte) 0);
    }
}
