/*
 * Runs a Timer that fires a RefreshTask every 30 ms from construction until stop(). It also offers
 * a static read of the current window's load progress, which is 0 when there is no controller or
 * window.
 */
package com.uc.browser;

import com.uc.widget.UCCustomProgressBar;

import java.util.Timer;

public final class ProgressRefresher {
    private Timer timer;

    UCCustomProgressBar progressBar;

    public ProgressRefresher(UCCustomProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
        if(this.timer == null) {
            this.timer = new Timer();
        }

        // Refreshes the progress of all windows every 30 ms
        this.timer.schedule(new RefreshTask(this), 0, 30);
    }

    public static float getProgress() {
        float progress = 0;
        MainBrowserController app = MainBrowserController.getInstance();
        if(app != null) {
            WindowUCWeb window = app.getCurrentWindow();
            if(window != null) {
                progress = window.getProgress();
            }
        }

        return progress;
    }

    public final void stop() {
        if(this.timer != null) {
            // A cancelled Timer cannot be scheduled again, so after stop() this object never
            // refreshes.
            this.timer.cancel();
            this.timer = null;
        }
    }
    public final void setProgressBar(UCCustomProgressBar progressBar) {
        // Changes which bar RefreshTask redraws; the timer keeps running.
        this.progressBar = progressBar;
        return;
    }
}
