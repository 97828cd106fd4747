/*
 * One-shot timer task that asks BrowserSessionManager for a flash version check at most once every
 * 7 days, keeping the last check time in shared preferences.
 */
package com.uc.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimerTask;

import unnamed.BrowserSessionManager;

final class UpdateCheckTask extends TimerTask
{
    private FlashPluginManager manager = null;
    
    UpdateCheckTask(FlashPluginManager manager) {
        this.manager = manager;
    }
    
    @Override
    public final void run() {
        SharedPreferences sp = PluginManager.activity.getSharedPreferences("PLUGINLASTCHECK", Context.MODE_PRIVATE);
        long last = sp.getLong("PLUGINLASTCHECK", 0);
        long now = System.currentTimeMillis();
        // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, within int range; a missing timestamp reads 0,
        // so the first run checks.
        if (now - last > 7 * 24 * 60 * 60 * 1000) {
            BrowserSessionManager.getInstance().checkVersion("flash", manager.version);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("PLUGINLASTCHECK", now);
            editor.commit();
        }
    }
}
