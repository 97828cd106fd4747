/*
 * Passes the current video source from VideoInfoManager to StreamUtils.playVideo when the button
 * is pressed, then dismisses the dialog unless it is null.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.mediaplayer.VideoInfoManager;

final class MediaStopListener implements DialogInterface.OnClickListener {
    MediaStopListener() { }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        StreamUtils.playVideo(VideoInfoManager.getInstance().getSource());
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
