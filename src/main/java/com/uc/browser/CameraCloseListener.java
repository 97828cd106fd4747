package com.uc.browser;

import android.view.View;

final class CameraCloseListener implements View.OnClickListener {
    private ActivityCamera camera;

    CameraCloseListener(ActivityCamera activityCamera) {
        this.camera = activityCamera;
    }

    @Override
    public final void onClick(View v) {
        // Retaking restarts the preview; if it cannot start, the activity finishes with result 1.
        if (this.camera.preview.getSession().startPreview()) {
            this.camera.showPreviewState();
        } else {
            this.camera.setResult(1);
            this.camera.finish();
        }
    }
}
