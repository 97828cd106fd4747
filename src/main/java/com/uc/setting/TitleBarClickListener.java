/*
 * Title bar click handler that calls clearFocus on the page's screenPageListener, and does nothing
 * while that listener is unset.
 */
package com.uc.setting;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener {

    private SettingScreenPageView page;

    TitleBarClickListener(SettingScreenPageView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        if (page.screenPageListener != null) {
            page.screenPageListener.clearFocus();
        }
    }
}
