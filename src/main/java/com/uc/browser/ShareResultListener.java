/*
 * Closes search and dismisses the search engine dialog from pauseTimers. From showToast, it loads
 * the given string as input and then closes either the hosting activity or the dialog.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;

import unnamed.BrowserView2;
import unnamed.MessageIds;

final class ShareResultListener implements BrowserView2 {
    private MainBrowserController owner;
    private Context context;
    private SearchEngineDialog dialog;
    ShareResultListener(MainBrowserController mbc, Context ctx, SearchEngineDialog dlg) {
        this.owner = mbc;
        this.context = ctx;
        this.dialog = dlg;
    }
    @Override
    public final void pauseTimers() {
        MainBrowserController.sendEmptyMessage(MessageIds.CLOSE_SEARCH);
        this.dialog.dismiss();
    }
    @Override
    public final void resumeTimers() {
    }
    @Override
    public final void showToast(String message) {
        // Messages are sent only while a controller instance exists; the activity or dialog below
        // is closed regardless.
        if (MainBrowserController.getInstance() != null) {
            MainBrowserController.sendEmptyMessage(MessageIds.CLOSE_SEARCH);
            MainBrowserController.sendMessageWithObject(MessageIds.LOAD_INPUT, 0, 0, message);
        }
        // When hosted by any activity other than ActivityBrowser, it reports RESULT_OK (-1) and
        // finishes; otherwise only the dialog is dismissed.
        if (this.context instanceof Activity && !(this.context instanceof ActivityBrowser)) {
            ((Activity) this.context).setResult(-1);
            ((Activity) this.context).finish();
        } else {
            this.dialog.dismiss();
        }
    }
}
