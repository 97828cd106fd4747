package com.uc.browser;

import java.util.TimerTask;

/**
 * Timer task that advances each window's progress and redraws the progress bar when the current
 * window is full screen. It runs on the Timer's background thread, so it redraws with
 * postInvalidate rather than invalidate. It swallows exceptions, because an uncaught one would end
 * the Timer's thread and all later refreshes.
 */
final class RefreshTask extends TimerTask {
    private ProgressRefresher owner;

    RefreshTask(ProgressRefresher owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            MainBrowserController app = MainBrowserController.getInstance();
            if(app != null) {
                WindowUCWebList windows = app.getWindowNavigator();
                if(windows != null) {
                    int count = windows.size();
                    int i;
                    for(i = 0; i < count; ++i) {
                        WindowUCWeb window = windows.getWindow(i);
                        if(window != null) {
                            window.updateProgress();
                        }
                    }

                    WindowUCWeb current = app.getCurrentWindow();
                    if(current != null) {
                        if(current.isFullScreen()) {
                            this.owner.progressBar.postInvalidate();
                        }
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }
}
