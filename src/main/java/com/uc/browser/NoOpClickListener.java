/*
 * Click handler that ignores every click and changes nothing.
 */
package com.uc.browser;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener() {
        super();
    }

    @Override
    public final void onClick(View view) {
    }
}
