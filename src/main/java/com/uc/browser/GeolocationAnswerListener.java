package com.uc.browser;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

/**
 * A button of the location prompt: hands the user's answer for the origin to the page, for this
 * request only.
 */
final class GeolocationAnswerListener implements DialogInterface.OnClickListener {
    private GeolocationPermissions.Callback callback;
    private String origin;
    private boolean allow;

    GeolocationAnswerListener(GeolocationPermissions.Callback callback, String origin, boolean allow) {
        this.callback = callback;
        this.origin = origin;
        this.allow = allow;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.invoke(origin, allow, false);
        dialog.dismiss();
    }
}
