/*
 * Attaches the camera preview to a SurfaceView, waiting until the surface exists before starting.
 * startPreview registers this as the holder callback. If the surface is not ready, it sets
 * waitingForSurface and posts a retry after 500 ms, and surfaceCreated also resumes it.
 * stopPreview undoes the callback, any pending retry and the flags. surfaceDestroyed stops the
 * preview through the session.
 */
package com.uc.browser;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

final class PreviewSurface implements SurfaceHolder.Callback {
    /**
     * True from a deferred start until the start succeeds or stopPreview runs; CameraSession
     * counts it as previewing.
     */
    boolean waitingForSurface;
    final CameraController owner;
    boolean previewing;
    private boolean surfaceReady;
    private SurfaceView surfaceView;
    private Runnable retryTask;

    private PreviewSurface(CameraController owner, SurfaceView surfaceView) {
        super();
        this.owner = owner;
        this.surfaceReady = false;
        this.surfaceView = surfaceView;
        this.waitingForSurface = false;
        this.previewing = false;
    }

    PreviewSurface(CameraController owner, SurfaceView surfaceView, byte unused) {
        this(owner, surfaceView);
    }

    public final boolean startPreview() {
        boolean result = true;
        // Calling again while previewing does nothing and returns true.
        if(!this.previewing) {
            SurfaceHolder holder = this.surfaceView.getHolder();
            holder.addCallback(this);
            Surface surface = holder.getSurface();
            // A device's holder always has a Surface object; Robolectric's has none until created.
            if(!this.surfaceReady && (surface == null || !surface.isValid())) {
                // The surface is not there yet; retry later
                this.waitingForSurface = true;
                this.retryTask = new PreviewRetryTask(this);
                // If the surface is still missing when the retry runs, another retry is posted, so
                // retries repeat every 500 ms until the surface appears or stopPreview cancels
                // them.
                this.surfaceView.postDelayed(this.retryTask, 500);
            }
            else {
                try {
                    this.owner.camera.setPreviewDisplay(holder);
                }
                catch(IOException e) {
                    // Unregistering stops surface events from restarting the preview after this
                    // failure.
                    holder.removeCallback(this);
                    return false;
                }

                this.waitingForSurface = false;
                try {
                    this.owner.camera.startPreview();
                }
                catch(Exception e) {
                    return false;
                }

                this.previewing = true;
            }
        }

        return result;
    }

    public final boolean stopPreview() {
        this.surfaceView.getHolder().removeCallback(this);
        this.surfaceView.removeCallbacks(this.retryTask);
        this.retryTask = null;
        this.waitingForSurface = false;
        try {
            this.owner.camera.stopPreview();
        }
        catch(Exception e) {
        }

        this.previewing = false;
        // With surfaceReady cleared, the next start checks the Surface itself.
        this.surfaceReady = false;
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Only a deferred start resumes here; surfaceReady is set afterwards, so startPreview
        // relies on the now-valid Surface.
        if(this.waitingForSurface) {
            this.owner.session.startPreview();
        }

        this.surfaceReady = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
        // The preview must end before the surface goes; this also unregisters the callback and
        // cancels any retry.
        this.owner.session.stopPreview();
    }
}
