/*
 * Receives the plugin class with its initPlugin, getWindow and onEvent methods in that order, and
 * download progress.
 */
package com.uc.plugin;

import java.lang.reflect.Method;

public interface PluginListener
{
    void   onPluginReady(Class pluginClass, Method m1, Method m2, Method m3);
    void   onProgress(int progress);
}
