/*
 * Decides whether a touch on the WidgetCenter is consumed, depending on whether its folder is
 * shown.
 */
package com.uc.browser.homepage.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * While the folder is shown, consumes touches and resets the state on release.
 */
final class WidgetCenterTouchListener implements View.OnTouchListener {
    private WidgetCenter widgetcenter;

    WidgetCenterTouchListener(WidgetCenter center) {
        widgetcenter = center;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean flag = false;
        if (widgetcenter.isFolderShown()) {
            flag = true;
            // Action 1 is ACTION_UP: state 2 becomes 0 and state 3 becomes 1, and any other state
            // is left alone. With the folder hidden, the false return lets the touch go on.
            if (motionevent.getAction() == 1)
                if (widgetcenter.state == 2)
                    widgetcenter.setState((byte) 0);
                else if (widgetcenter.state == 3)
                    widgetcenter.setState((byte) 1);
        }
        return flag;
    }
}
