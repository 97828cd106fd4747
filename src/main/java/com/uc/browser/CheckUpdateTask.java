package com.uc.browser;

import android.app.Activity;

import unnamed.AppConfig;
import unnamed.BrowserSessionManager;
import unnamed.SettingsManager;

/**
 * A check for a newer client that the user asked for. The page server is asked with this
 * package's name and version; an upgrade it offers comes back through the host callback as the
 * upgrade prompt. The time of the check is kept with the automatic checks' time.
 */
final class CheckUpdateTask {
    private Activity activity;

    CheckUpdateTask(Activity activity) {
        this.activity = activity;
    }

    final void check() {
        SettingsManager.getSettings().setClientLastUpdateTime(System.currentTimeMillis());
        BrowserSessionManager manager = BrowserSessionManager.getInstance();
        if (manager != null) {
            manager.checkVersion(activity.getPackageName(), AppConfig.appVersion);
        }
    }
}
