/*
 * An empty click handler. Attaching it makes a control bar clickable, so taps stop there.
 */
package com.uc.browser.mediaplayer;

import android.view.View;

final class TopBarClickListener implements View.OnClickListener {

    TopBarClickListener() {
    }


    @Override
    public final void onClick(View view) {
    }

}
