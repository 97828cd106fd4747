/*
 * Creates PluginView instances for Flash content and holds the static activity, context and
 * handler they are built with. setActivity and initHandler must run before the first plugin is
 * created. Each view takes the activity as its layout context and posts its work to the handler.
 * Views created with registration on are added to a lazily made FlashPluginManager, which
 * getListeners returns.
 */
package com.uc.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.Vector;

public final class PluginManager
{
    /**
     * Resolved once, when the class loads, from StreamUtils.getRootPath.
     */
    public static final String PLUGIN_DIR = com.uc.bordcast.StreamUtils.getRootPath() + "/plugins/";
    static final String TMP_DIR = com.uc.bordcast.StreamUtils.getRootPath() + "/tmp";
    public static final String TMP_LOCAL_DIR = com.uc.bordcast.StreamUtils.getRootPath() + "/tmp_local";
    private static PluginManager instance = null;
    private static boolean enabled = true;
    static Handler handler=null;
    static Activity activity=null;
    static Context context=null;

    private FlashPluginManager listeners = null;

    private PluginManager()
    {
    }

    public static synchronized PluginView createPlugin(String paramString, Vector paramVector1, Vector paramVector2, Context paramContext)
    {
        // Only the MIME type application/x-shockwave-flash, in any letter case, yields a view;
        // anything else returns null.
        if((enabled == true) && (paramString.equalsIgnoreCase("application/x-shockwave-flash") == true)){
        	if(instance == null){
	            instance = new PluginManager();
	         }
	         return instance.createPluginInternal(paramString, paramVector1, paramVector2, paramContext, true);
        } else {
            return null;
        }
    }

    private synchronized PluginView createPluginInternal(String paramString, Vector paramVector1, Vector paramVector2, Context paramContext, boolean paramBoolean)
    {
        // Overwrites the shared static context on every call; createPluginWithFlag passes null
        // here.
        context = paramContext;
        if (listeners == null)
        {
            listeners = new FlashPluginManager();
        }
        // The activity becomes the view's layout context, and the context passed in becomes its
        // dialog context.
        PluginView pv = new PluginView(paramString, paramVector1, paramVector2, activity, handler, paramContext);
        if(true == paramBoolean)
          listeners.addListener(pv);

        return pv;
    }

    public static synchronized PluginView createPluginWithFlag(String paramString, Vector paramVector1, Vector paramVector2, boolean flag)
    {
      if((enabled == true) && (paramString!=null) && (paramString.equalsIgnoreCase("application/x-shockwave-flash") == true)){
        if(instance == null){
          instance = new PluginManager();
        }
        return instance.createPluginInternal(paramString, paramVector1, paramVector2, null, flag);
      } else {
        return null;
      }
    }

    /**
     * Returns null until the first plugin has been created.
     */
    public static FlashPluginManager getListeners()
    {
        return instance == null ? null : instance.listeners;
    }

    public static void setActivity(Activity activity)
    {
        PluginManager.activity = activity;
    }

    public static void setContext(Context context)
    {
        PluginManager.context = context;
    }

    public static void initHandler()
    {
      // A Handler made this way binds to the calling thread's looper, so call this on the thread
      // that should run plugin UI work.
      handler = new Handler();
    }
}
