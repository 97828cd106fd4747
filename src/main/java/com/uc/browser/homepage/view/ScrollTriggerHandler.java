/*
 * Runs bindScrollTrigger on the handler's thread when message 1 arrives; ScrollTriggerTask sends
 * that message from its timer thread.
 */
package com.uc.browser.homepage.view;

import android.os.Handler;
import android.os.Message;

final class ScrollTriggerHandler extends Handler {
    private ScrollTriggerView view;

    ScrollTriggerHandler(ScrollTriggerView scrolltriggerview) {
        view = scrolltriggerview;
    }

    @Override
    public final void handleMessage(Message message) {
        // Other message codes, and a null widgetCenterCallBack, are ignored.
        if (message.what == 1 && view.widgetCenterCallBack != null)
            view.widgetCenterCallBack.bindScrollTrigger(view);
    }
}
