/*
 * Click handler for the cover view behind the engine list: a tap on the cover asks the owning
 * dialog to hide the list.
 */
package com.uc.browser;

import android.view.View;

final class EngineCoverClickListener implements View.OnClickListener {
    private SearchEngineDialog dialog;

    EngineCoverClickListener(SearchEngineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideEngineList();
    }
}
