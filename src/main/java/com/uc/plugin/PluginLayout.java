package com.uc.plugin;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Container of a plugin: it holds the state views that PluginView inflates into it (with the
 * static View.inflate) and, once the plugin is ready, the plugin's own window. It takes focus, also
 * from touch, so key events reach the plugin.
 */
public class PluginLayout extends RelativeLayout
{
  public PluginLayout(Context paramContext)
  {
    super(paramContext);
    setFocusable(true);
    setFocusableInTouchMode(true);
    // A focusable plugin window inside takes the focus first.
    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
  }
}
