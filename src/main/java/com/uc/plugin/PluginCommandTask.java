/*
 * Runnable that PluginView.postCommand posts to deliver one named command on the handler's thread.
 * It forwards the command through the plugin's bridge when one exists. Otherwise it queues the
 * command in the view's three pending vectors, which onPluginReady replays in order.
 */
package com.uc.plugin;

import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

final class PluginCommandTask
  implements Runnable
{
  String command;
  Object argument;
  private PluginView plugin;

  PluginCommandTask(PluginView paramPluginView)
  {
    this.plugin = paramPluginView;
  }

  @Override
  public final void run()
  {
    String str = this.command;
    // A "PRESS" while the plugin isn't running (state other than 3) clicks every child of the
    // placeholder's first row, acting like a tap on its button. The command is still forwarded or
    // queued afterwards.
    if (str.equals("PRESS"))
      switch (this.plugin.state){
      case 3:
    	  break;
      default:
    	  LinearLayout localLinearLayout = (LinearLayout)this.plugin.layout.getChildAt(0);
    	  for (int i = 0; i < localLinearLayout.getChildCount(); i++)
    	  {
    		  View localView = localLinearLayout.getChildAt(i);
    		  localView.performClick();
    	  }
    	  break;
      }
   
    if (this.plugin.bridge != null)
      this.plugin.bridge.dispatch(this.command, this.argument, null);
    else
    {
      // The three vectors are created and appended together, so index i of each describes the same
      // command; queued commands carry a null extra.
      if (this.plugin.pendingKeys == null)
      {
        this.plugin.pendingKeys = new Vector();
        this.plugin.pendingValues = new Vector();
        this.plugin.pendingExtras = new Vector();
      }
      this.plugin.pendingKeys.add(this.command);
      this.plugin.pendingValues.add(this.argument);
      this.plugin.pendingExtras.add(null);
    }
  }
}
