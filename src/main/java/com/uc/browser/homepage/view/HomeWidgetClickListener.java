/*
 * Forwards a click to the widget's callBack as showWidget, passing the HomeWidget itself rather
 * than the clicked view.
 */
package com.uc.browser.homepage.view;

import android.view.View;

final class HomeWidgetClickListener implements View.OnClickListener {
    private HomeWidget widget;

    HomeWidgetClickListener(HomeWidget homewidget) {
        widget = homewidget;
    }

    @Override
    public final void onClick(View view) {
        widget.callBack.showWidget(widget);
    }
}
