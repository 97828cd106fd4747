/*
 * Hides the full-screen control bar, with hideBar(true), when it receives message code 1; every
 * other code is ignored.
 */
package com.uc.browser;

import android.os.Handler;
import android.os.Message;

final class FullScreenHandler extends Handler {
    private ViewControlBarFullScreen bar;

    FullScreenHandler(final ViewControlBarFullScreen controlBarView) {
        super();
        this.bar = controlBarView;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1 :
                this.bar.hideBar(true);
                break;
        }
    }
}
