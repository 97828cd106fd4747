/*
 * Runnable that rebuilds the window's children: it clears them, re-adds the active view full
 * screen, focuses it and asks the callback window to attach it; with no active view the window is
 * left empty.
 */
package com.uc.browser;

import android.view.View;

import unnamed.BrowserView2;

/**
 * Refresh the view
 */
final class ViewRefreshTask implements Runnable {
    private WindowUCWeb window;

    ViewRefreshTask(WindowUCWeb w) {
        window = w;
    }

    @Override
    public final void run() {
        View view;

        window.removeAllViews();
        view = (View) window.activeView;
        if (view != null) {
            // addView throws if the view still has a parent, so the view is detached from any
            // other parent first.
            WindowUCWeb.detachFromParent((BrowserView2) window.activeView);
            window.addView(view, MainBrowserController.fullScreenParams);
            // A focus failure is swallowed so the callback window is still told to attach.
            try {
                view.requestFocus();
            } catch (Exception e) {
            }
            if (window.callBackWindow != null) {
                window.callBackWindow.attachWebView(window);
            }
        }
    }
}
