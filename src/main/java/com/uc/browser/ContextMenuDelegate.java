package com.uc.browser;

import android.app.Activity;

import unnamed.BrowserView2;

/**
 * Takes the answer of WebViewZoom.setBlankNodeHitListener for a long press on a spot the hit test
 * could not classify: when a word lies there, the page's context menu offers select-and-copy,
 * otherwise it opens without it. The answer may come from the WebView core thread, so the menu
 * is opened on the view's own thread.
 */
final class ContextMenuDelegate implements BrowserView2 {
    private Activity activity;
    private WebViewZoom zoom;

    ContextMenuDelegate(Activity activity, WebViewZoom zoom) {
        this.activity = activity;
        this.zoom = zoom;
    }

    @Override
    public final void setFlag(boolean blank) {
        zoom.setNeedSelectCopyMenuItem(!blank);
        zoom.post(new Runnable() {
            public final void run() {
                activity.openContextMenu(zoom);
            }
        });
    }
}
