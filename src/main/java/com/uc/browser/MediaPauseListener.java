/*
 * Reads the current video source from VideoInfoManager when the button is pressed, records
 * statistic "v09", and dismisses the dialog unless it is null.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.browser.mediaplayer.VideoInfoManager;
import unnamed.StatCollector;

final class MediaPauseListener implements DialogInterface.OnClickListener {
    MediaPauseListener() { }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VideoInfoManager.getInstance().getSource();
        StatCollector.recordSecondary("v09");
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
