package com.uc.browser;

import android.os.Message;

import unnamed.BaseWindowHandler;
import unnamed.CustomDialog2;
import unnamed.MessageIds;
import unnamed.StringResources;

/**
 * Shows the alerts the page engine's host callback raises (MSG_SHOW_ALERT with an ItemEntry:
 * title, message and the action to run). OK runs the entry's action; backing out of the dialog
 * runs its hide action.
 */
public final class RateDialogHandler extends BaseWindowHandler {

    public RateDialogHandler() {
        registerMessage(MessageIds.MSG_SHOW_ALERT);
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MessageIds.MSG_SHOW_ALERT && msg.obj instanceof ItemEntry && context != null) {
            ItemEntry entry = (ItemEntry) msg.obj;
            CustomDialog2 dialog = new CustomDialog2(context);
            dialog.setTitle(entry.title);
            dialog.setIcon(StringResources.getInstance().getDrawable(10064));
            dialog.setMessage(entry.url);
            dialog.setPositiveButton(StringResources.getInstance().getString(344), new ActionItemConfirmListener(entry));
            dialog.setOnCancelListener(new ActionItemDismissListener(entry));
            dialog.show();
        }
    }
}
