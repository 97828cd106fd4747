/*
 * Records the keyRateNo statistic with first argument 2 when the button is pressed, then dismisses
 * the dialog.
 */
package com.uc.browser;

import android.content.DialogInterface;

import unnamed.StatCollector;

final class StatCounterListener implements DialogInterface.OnClickListener {
    StatCounterListener() { }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StatCollector.recordStat(2, StatCollector.keyRateNo);
        dialog.dismiss();
    }
}
