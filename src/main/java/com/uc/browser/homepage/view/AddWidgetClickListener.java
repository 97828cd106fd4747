/*
 * Handles a click in AddWidgetLayout by hiding the keyboard and handing the URL field's current
 * text to the layout's listener through setSearchText.
 */
package com.uc.browser.homepage.view;

import android.view.View;

/**
 * OnClickListener implementation for AddWidgetLayout
 */
final class AddWidgetClickListener implements View.OnClickListener {
    private AddWidgetLayout layout;

    AddWidgetClickListener(AddWidgetLayout addwidgetlayout) {
        layout = addwidgetlayout;
    }

    @Override
    public final void onClick(View view) {
        // With no listener set, the click does nothing at all and the keyboard stays open.
        if (layout.listener != null) {
            layout.hideKeyboard(layout.urlEdit);
            layout.listener.setSearchText(layout.urlEdit.getText().toString());
        }
    }
}
