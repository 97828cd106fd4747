/*
 * Restarts the browser from a dialog button. The dialog is dismissed first. If the hosting
 * activity is an ActivityBrowser, the restart is posted to the controller singleton as
 * MSG_RESTART. Otherwise ActivityBrowser is started with the restart action and the current
 * activity finishes.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import unnamed.MessageIds;

final class RestartBrowserListener implements DialogInterface.OnClickListener {
    private Activity activity;

    RestartBrowserListener(Activity browserActivity) {
        this.activity = browserActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        // Inside the browser activity itself, the controller handles the restart and no new
        // activity is launched.
        if (this.activity instanceof ActivityBrowser) {
            MainBrowserController.getInstance().sendEmptyMessage(MessageIds.MSG_RESTART);
            return;
        }
        Intent intent = new Intent(this.activity, ActivityBrowser.class);
        intent.setAction("com.UCMobile.intent.action.restart");
        this.activity.startActivity(intent);
        // Finishing after startActivity removes the old activity from the back stack once the
        // browser is on its way.
        this.activity.finish();
    }
}
