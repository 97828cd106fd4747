/*
 * Starts autofocus-then-capture on shutter click and hides the buttons; if the session refuses,
 * the activity finishes with result 1.
 */
package com.uc.browser;

import android.view.View;

final class CameraShutterClickListener implements View.OnClickListener {
    private ActivityCamera camera;

    CameraShutterClickListener(ActivityCamera camera) {
        super();
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        if(this.camera.preview.getSession().autoFocus()) {
            ActivityCamera.hideButtons(this.camera);
        }
        else {
            this.camera.setResult(1);
            this.camera.finish();
        }
    }
}
