/*
 * Builds one camera capture setup and wires its parts together. The callbacks, focus state,
 * optional preview surface, parameters and session each keep a reference back to this controller.
 * They share its camera field, which CameraSession.open sets and close clears. Without a
 * SurfaceView there is no preview, so the session's preview calls report failure or do nothing.
 */
package com.uc.browser;

import android.hardware.Camera;
import android.view.SurfaceView;

import unnamed.BrowserView2;

public final class CameraController {
    Camera camera;
    CameraCallbacks callbacks;
    FocusCapture focusCapture;
    PreviewSurface preview;
    CameraParams params;
    CameraSession session;

    private CameraController(SurfaceView surfaceView, BrowserView2 listener) {
        super();
        this.callbacks = new CameraCallbacks(this, listener, (byte) 0);
        this.focusCapture = new FocusCapture(this, (byte) 0);
        if(surfaceView != null) {
            // SURFACE_TYPE_PUSH_BUFFERS
            surfaceView.getHolder().setType(3);
            this.preview = new PreviewSurface(this, surfaceView, (byte) 0);
        }
        else {
            this.preview = null;
        }

        this.params = new CameraParams(this, (byte) 0);
        this.session = new CameraSession(this, (byte) 0);
    }

    public static CameraController create(SurfaceView surfaceView, BrowserView2 listener) {
        return new CameraController(surfaceView, listener);
    }

    final CameraSession getSession() {
        return this.session;
    }

    public final CameraParams getParams() {
        return this.params;
    }

    @Override
    public final void finalize() {
        // When the controller is finalized, the session stops the preview and releases the camera.
        this.session.stopPreview();
        this.session.close();
    }
}
