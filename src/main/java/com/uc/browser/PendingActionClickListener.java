/*
 * Posts an empty PENDING_ACTION message through MainBrowserController's static sender when the
 * button is pressed, then dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.MessageIds;

final class PendingActionClickListener implements DialogInterface.OnClickListener {
    private MainBrowserController owner;
    PendingActionClickListener(MainBrowserController controller) {
        this.owner = controller;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainBrowserController.sendEmptyMessage(MessageIds.PENDING_ACTION);
        dialog.dismiss();
    }
}
