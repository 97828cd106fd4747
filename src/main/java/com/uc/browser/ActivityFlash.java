/*
 * Shows a Flash plugin in its own window with a control bar holding one text item. onCreate builds
 * the bar, then turns the launching intent's extras into the plugin's name/value parameters and an
 * optional cookie. It creates the plugin through PluginManager and places the plugin's layout
 * inside the FlashWrapperView. onStart and onStop give PluginManager this activity as its context
 * and then clear it, so the plugin only has a context while the activity is started.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.uc.browser.hi.R;
import com.uc.plugin.PluginLayout;
import com.uc.plugin.PluginManager;
import com.uc.plugin.PluginView;
import com.uc.widget.BarItem;

import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class ActivityFlash extends Activity implements BrowserView2 {

    private PluginLayout pluginLayout;
    private BarItem controlBarItem;
    private FlashWrapperView flashView;
    private BarLayout controlBar;

    /**
     * Registered in onCreate as the control bar's item listener; only the value 101, the id given
     * to the single bar item, does anything, and every other value is ignored.
     */
    @Override
    public final void setProgressValue(int value) {
        switch (value) {
            // close item of the control bar
            case 101:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity closes only when a child activity started with request code 86 returns
        // RESULT_OK; any other result leaves the Flash view open.
        if (requestCode == 86 && resultCode == RESULT_OK) {
            finish();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActivityBrowser.applyDisplaySettings(this);
        setContentView(R.layout.flash_window);
        controlBar = (BarLayout) findViewById(R.id.controlbar);
        StringResources rs = StringResources.getInstance();
        int innerWidth = rs.getDimensionPixelSize(R.dimen.controlbar_item_width_2);
        int innerHeight = rs.getDimensionPixelSize(R.dimen.controlbar_height);
        int textSize = rs.getDimensionPixelSize(R.dimen.controlbar_text_size);
        int textOffsetY = rs.getDimensionPixelSize(R.dimen.controlbar_item_paddingTop);

        // Item width, height, text size and top padding all come from dimension resources, so the
        // bar follows the device density without code changes.
        controlBar.itemBar.setItemSize(innerWidth, innerHeight);
        controlBar.itemBar.setRightAligned();

        getResources();

        // The id 101 given here is the value setProgressValue checks for.
        controlBarItem = new BarItem(101);
        controlBarItem.clearIcon();
        controlBarItem.setTextSize(textSize);
        controlBarItem.setText(StringResources.getInstance().getString(101));
        controlBarItem.setTopOffset(textOffsetY);
        controlBarItem.setTextColor(StringResources.getColor(16));
        controlBarItem.setEnabled(true);
        controlBar.addItem(controlBarItem);
        controlBar.itemBar.updateVisibleItems();
        controlBar.setOnBarItemClickListener(this);
        
        Bundle bundle = getIntent().getExtras();
        flashView = (FlashWrapperView) this.findViewById(R.id.flash);
        Vector paramNames = new Vector();
        Vector paramValues = new Vector();
        String cookieStr = null;
        // With no extras both vectors stay empty and no cookie is sent, but the plugin is still
        // created with no parameters.
        if (bundle != null) {
            paramNames.add("src");
            // Names and values are kept in two parallel vectors, so each add to one must be
            // matched by an add to the other at the same index.
            paramValues.add(bundle.getString("src"));
            paramNames.add("width");
            // The cast drops any fraction, so a dimension of 320.75 px is passed as the string
            // "320".
            paramValues.add(String.valueOf((int) getResources().getDimension(R.dimen.flashview_width)));
            paramNames.add("height");
            paramValues.add(String.valueOf((int) getResources().getDimension(R.dimen.flashview_height)));
            cookieStr = bundle.getString("cookie");
        }

        PluginView pView = PluginManager.createPlugin("application/x-shockwave-flash", paramNames, paramValues, this);
        // The cookie is only posted when the intent carried a "cookie" extra.
        if (cookieStr != null) {
            pView.postCommand("COOKIE", cookieStr);
        }
        // The plugin's layout is added as a child and also handed to setFlashView, so the wrapper
        // keeps its own reference to it.
        pluginLayout = pView.getLayout();
        flashView.addView(pluginLayout);
        flashView.setFlashView(pluginLayout);

        // Focus goes to the wrapper so key events reach the Flash content; onWindowFocusChanged
        // asks for it again each time the window regains focus.
        flashView.requestFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStart() {

        // The context is set before super.onStart and cleared in onStop, so PluginManager does not
        // keep pointing at this activity once it is stopped.
        PluginManager.setContext((Context) this);
        super.onStart();

    }

    @Override
    protected void onStop() {

        PluginManager.setContext((Context) null);

        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            flashView.requestFocus();
        }
    }

}
