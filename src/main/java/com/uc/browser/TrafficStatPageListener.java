/*
 * Posts an OPEN_URL message for "ext:trafficstatpage" when the button is pressed, records
 * keyRateYes with first argument 2, and dismisses the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.MessageIds;
import unnamed.StatCollector;

final class TrafficStatPageListener implements DialogInterface.OnClickListener {
    private MainBrowserController owner;
    TrafficStatPageListener(MainBrowserController controller) {
        this.owner = controller;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainBrowserController.sendMessageObject(MessageIds.OPEN_URL, "ext:trafficstatpage");
        StatCollector.recordStat(2, StatCollector.keyRateYes);
        dialog.dismiss();
    }
}
