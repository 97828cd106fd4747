package com.uc.browser.homepage.view;

import android.view.animation.Animation;

final class WidgetCenterAnimationListener implements Animation.AnimationListener {
    private boolean show;
    private WidgetCenter widgetcenter;

    WidgetCenterAnimationListener(WidgetCenter center, boolean flag) {
        widgetcenter = center;
        show = flag;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Show maps states 0 to 2 and 1 to 3. Only the 1 to 3 path activates the panel widgets
        // and deactivates the grid widgets.
        if (show) {
            widgetcenter.folderPanel.setVisibility(0);
            if (widgetcenter.state == 0)
                widgetcenter.state = 2;
            else if (widgetcenter.state == 1) {
                widgetcenter.state = 3;
                widgetcenter.folderPanel.scrollToBottom2();
                widgetcenter.widgetView.deactivateWidgets();
            }
        } else {
            // Hide reverses the mapping, 2 to 0 and 3 to 1. Other states stay unchanged.
            widgetcenter.folderPanel.setVisibility(4);
            if (widgetcenter.state == 2)
                widgetcenter.state = 0;
            else if (widgetcenter.state == 3)
                widgetcenter.state = 1;
            // Spacing update and clearFocusedWidget run on every hide, whatever the state.
            widgetcenter.folderPanel.updateWidgetSpacing();
            WidgetCenter.clearFocusedWidget(widgetcenter);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
