/*
 * Reloads the StorageManager instance with the application's context both when an update begins
 * and when it ends, so storage state is refreshed on each side of the update.
 */
package com.uc.browser;

import com.uc.platform.StorageManager;

import unnamed.BrowserView2;

final class ContextRefreshListener implements BrowserView2 {
    private MainBrowserController owner;
    ContextRefreshListener(MainBrowserController mbc) {
        this.owner = mbc;
    }
    @Override
    public final void beginUpdate() {
        StorageManager.peekInstance().reload(this.owner.browserActivity.getApplicationContext());
    }
    @Override
    public final void endUpdate() {
        StorageManager.peekInstance().reload(this.owner.browserActivity.getApplicationContext());
    }
}
