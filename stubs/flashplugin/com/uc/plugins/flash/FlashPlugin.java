/*
 * Stand-in for the flash plugin, which is outside code that can't be had. FlashPluginManager loads this
 * class from <root>/plugins/flash/flash.apk, which the plugin package (stubs.FlashPackage) holds, and
 * calls it through reflection: initPlugin once, getWindow for the view it shows, onEvent for commands.
 * The window shows the movie's address and the cookie the program gave it (command COOKIE, which can
 * come before initPlugin).
 */
package com.uc.plugins.flash;

import android.content.Context;
import android.widget.TextView;
import java.lang.reflect.Method;
import java.util.Vector;

public class FlashPlugin {
    private TextView window;
    private String src = "";
    private String cookie = "";

    public void initPlugin(Context context, Vector names, Vector values, Object view, Method[] viewMethods) {
        for (int i = 0; names != null && i < names.size(); i++) {
            if ("src".equals(names.get(i))) {
                src = String.valueOf(values.get(i));
            }
        }
        window = new TextView(context);
        show();
    }

    public Object getWindow() {
        return window;
    }

    public void onEvent(String command, Object argument, Object extra) {
        if ("COOKIE".equals(command)) {
            cookie = String.valueOf(argument);
        }
        show();
    }

    private void show() {
        if (window != null) {
            window.setText("flash " + src + " cookie " + cookie);
        }
    }
}
