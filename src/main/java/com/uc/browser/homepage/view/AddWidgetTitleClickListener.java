package com.uc.browser.homepage.view;

import android.view.View;

/**
 * OnClickListener for the title bar of AddWidgetLayout: like the back key, it closes the layout.
 */
final class AddWidgetTitleClickListener implements View.OnClickListener {
    private AddWidgetLayout layout;

    AddWidgetTitleClickListener(AddWidgetLayout addwidgetlayout) {
        layout = addwidgetlayout;
    }

    @Override
    public final void onClick(View view) {
        // Without a listener there is nothing to close the layout, and the click does nothing.
        if (layout.listener != null) {
            layout.hideKeyboard(layout.urlEdit);
            layout.listener.hideMenu();
        }
    }
}
