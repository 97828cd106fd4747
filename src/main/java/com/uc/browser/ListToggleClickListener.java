package com.uc.browser;

import android.view.View;

/**
 * The engine icon beside the input opens the engine list, or closes it when it is open.
 */
final class ListToggleClickListener implements View.OnClickListener {
    private SearchEngineDialog dialog;

    ListToggleClickListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!dialog.hideEngineList()) {
            dialog.showEngineList();
        }
    }
}
