/*
 * Dialog action whose onShow passes pluginCommand to PluginManager's startUpdate; the field must
 * be set before the action fires.
 */
package com.uc.browser;

import com.uc.plugin.PluginManager;

import unnamed.EmptyListener2;

final class PluginCommandTask extends EmptyListener2 {
    String pluginCommand;

    PluginCommandTask() {
    }

    @Override
    public final void onShow() {
        PluginManager.getListeners().startUpdate(this.pluginCommand);
    }
}
