package com.uc.browser;

import android.view.View;

/**
 * The camera screen's cancel button closes it with result 1: nothing was captured.
 */
final class CancelClickListener2 implements View.OnClickListener {
    private ActivityCamera camera;

    CancelClickListener2(ActivityCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View v) {
        this.camera.setResult(1);
        this.camera.finish();
    }
}
