package com.uc.plugin;

import android.view.View;

import java.lang.reflect.Method;

/**
 * Holds one instance of the loaded plugin class and its three entry points: method (initPlugin,
 * run once by ShowLayoutTask), getWindow (the plugin's view) and onEvent (commands).
 */
final class PluginBridge
{
  final PluginView view;
  final Object target;
  final Method method;
  private final Method windowMethod;
  private final Method eventMethod;
  /** Set by ShowLayoutTask before it calls method, so the plugin is initialized only once. */
  boolean started;

  /**
   * The plugin class is instantiated through its public no-argument constructor. If that fails
   * target stays null, and the calls below reach only static entry points.
   */
  PluginBridge(PluginView paramPluginView, Class paramClass, Method initMethod, Method getWindowMethod, Method onEventMethod)
  {
    this.view = paramPluginView;
    this.method = initMethod;
    this.windowMethod = getWindowMethod;
    this.eventMethod = onEventMethod;
    this.started = false;
    Object instance = null;
    try
    {
      instance = paramClass.newInstance();
    }
    catch (Exception localException)
    {
    }
    this.target = instance;
  }

  /**
   * The plugin's window as returned by getWindow, or null when the plugin does not give a View.
   */
  final View getView()
  {
    try
    {
      Object window = this.windowMethod.invoke(this.target, (Object[]) null);
      if (window instanceof View)
        return (View) window;
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  /**
   * Passes a command to the plugin's onEvent. Errors thrown by the plugin are swallowed, like the
   * reflection errors of initPlugin in ShowLayoutTask.
   */
  final void dispatch(String command, Object argument, Object extra)
  {
    try
    {
      this.eventMethod.invoke(this.target, new Object[] { command, argument, extra });
    }
    catch (Exception localException)
    {
    }
  }
}
