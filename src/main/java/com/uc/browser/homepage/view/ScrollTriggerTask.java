/*
 * Timer task that sends empty message 1 to the view's uiHandler, so the trigger work leaves the
 * Timer thread.
 */
package com.uc.browser.homepage.view;

import java.util.TimerTask;

final class ScrollTriggerTask extends TimerTask {
    private ScrollTriggerView view;

    ScrollTriggerTask(ScrollTriggerView scrolltriggerview) {
        view = scrolltriggerview;
    }

    @Override
    public final void run() {
        view.uiHandler.sendEmptyMessage(1);
    }
}
