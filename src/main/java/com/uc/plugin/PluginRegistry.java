/*
 * Keeps every live PluginView plus a global night-mode flag, and pushes mode changes to each
 * registered view. registerPlugin returns the current flag so a new view starts in the right mode.
 * Views stay listed until unregisterPlugin removes them.
 */
package com.uc.plugin;

import java.util.Iterator;
import java.util.Vector;

public final class PluginRegistry
{
    private static Vector plugins;
    private static boolean nightModeOn;

  static
  {
	  plugins = new Vector();
	  nightModeOn = false;
  }

  public static void enableNightModeAll()
  {
    nightModeOn = true;
    // Each view rebuilds its layout, or notifies its running plugin, for the new mode.
    Iterator localIterator = plugins.iterator();
    while (true){
    	if(!localIterator.hasNext())return;
    	PluginView plugin = (PluginView)localIterator.next();
    	plugin.enableNightMode();
    }

  }

  public static boolean registerPlugin(PluginView paramPluginView)
  {
    plugins.add(paramPluginView);
    return nightModeOn;
  }

  public static void disableNightModeAll()
  {
	  nightModeOn = false;
	    Iterator localIterator = plugins.iterator();
	    while (true){
	    	if(!localIterator.hasNext())return;
	    	PluginView plugin = (PluginView)localIterator.next();
	    	plugin.disableNightMode();
	    }
  }

  public static void unregisterPlugin(PluginView paramPluginView)
  {
    plugins.remove(paramPluginView);
  }
}
