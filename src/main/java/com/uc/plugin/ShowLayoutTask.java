/*
 * Runnable posted by PluginView.onPluginReady that replaces the placeholder with the plugin's own
 * view. It sets state 3, clears the container and starts the plugin once through the bridge's
 * entry method. It then adds the bridge's view so that it fills the container.
 */
package com.uc.plugin;

import android.content.Context;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

final class ShowLayoutTask
  implements Runnable
{
  private PluginView plugin;

  ShowLayoutTask(PluginView paramPluginView)
  {
    this.plugin = paramPluginView;
  }

  @Override
  public final void run()
  {
    this.plugin.state = 3;
    this.plugin.layout.removeAllViews();
    this.plugin.layout.setBackgroundDrawable(this.plugin.background);
    PluginBridge localPluginBridge = this.plugin.bridge;
    Context localContext = this.plugin.context;
    Vector localVector1 = this.plugin.pluginArgs;
    Vector localVector2 = this.plugin.pluginFlags;
    // started is set before invoking, so the entry method runs at most once per bridge. The three
    // reflection exceptions are swallowed, and the view is still added below.
    if (!localPluginBridge.started){
    	localPluginBridge.started = true;
	    try
	    {
	      localPluginBridge.method.invoke(localPluginBridge.target, new Object[] { localContext, localVector1, localVector2, localPluginBridge.view, PluginView.class.getMethods() });
	      // Sends the current night mode so the plugin matches the host right after it starts.
	      localPluginBridge.view.postCommand("NIGHTMODE", Boolean.valueOf(localPluginBridge.view.nightMode));
	    }
	    catch (IllegalArgumentException localException)
	    {
	    }
	    catch (IllegalAccessException localIllegalAccessException)
	    {
	    }
	    catch (InvocationTargetException localInvocationTargetException)
	    {
	    }
    }
    PluginView localObject = this.plugin;
    // -1 is MATCH_PARENT for both width and height, so the plugin view fills the container.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    ((PluginView)localObject).layout.addView(localPluginBridge.getView(), localLayoutParams);
  }
}
