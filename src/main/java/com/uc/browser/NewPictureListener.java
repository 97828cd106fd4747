/*
 * Forwards each new WebView picture to the owning window, which counts it as an invalidation of
 * its zoom view.
 */
package com.uc.browser;

import android.graphics.Picture;
import android.webkit.WebView;

final class NewPictureListener implements WebView.PictureListener {
    private WindowUCWeb window;

    NewPictureListener(WindowUCWeb w) {
        window = w;
    }

    @Override
    public final void onNewPicture(WebView view, Picture picture) {
        window.incrementInvalidate(window.zoomView);
    }
}
