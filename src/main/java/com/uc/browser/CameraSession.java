/*
 * Tracks whether the camera is open and gates preview and autofocus on that, handing off to the
 * controller's PreviewSurface and FocusCapture. open() must succeed before startPreview or
 * autoFocus do anything. stopPreview and close work in any state. close also releases the camera
 * and clears the flag, so open() can acquire it again.
 */
package com.uc.browser;

import android.hardware.Camera;

import unnamed.StringUtil;

final class CameraSession {
    private boolean opened;
    private CameraController owner;

    private CameraSession(CameraController owner) {
        super();
        this.owner = owner;
        this.opened = false;
    }

    CameraSession(CameraController owner, byte unused) {
        this(owner);
    }

    public final boolean isPreviewing() {
        boolean previewing = false;
        if(this.opened) {
            if(this.owner.preview != null
                    && (this.owner.preview.previewing || this.owner.preview.waitingForSurface)) {
                previewing = true;
            }
        }

        return previewing;
    }

    public final boolean autoFocus() {
        boolean result = false;
        if(this.opened) {
            result = this.owner.focusCapture.requestAutoFocus();
        }

        return result;
    }

    public final boolean startPreview() {
        boolean result = false;
        if(this.opened) {
            if(this.owner.preview == null) {
                return result;
            }

            result = this.owner.preview.startPreview();
        }

        return result;
    }

    public final boolean stopPreview() {
        boolean result;
        // With no preview surface there is nothing to stop, so success is reported.
        if(this.owner.preview == null) {
            result = true;
        }
        else {
            result = this.owner.preview.stopPreview();
        }

        return result;
    }

    public final boolean open() {
        boolean result = true;
        // Calling open() while already open returns true without reopening.
        if(!this.opened) {
            try {
                // Camera.open() returns null when there is no back-facing camera and throws when
                // it cannot connect; both give false.
                this.owner.camera = Camera.open();
            }
            catch(Exception e) {
                this.owner.camera = null;
            }

            if(this.owner.camera == null) {
                result = false;
            }
            else if(!this.owner.params.applyParameters()) {
                this.owner.camera.release();
                this.opened = false;
                result = false;
            }
            else {
                this.opened = true;
            }
        }

        return result;
    }

    public final boolean close() {
        this.stopPreview();
        if(this.owner.camera != null) {
            this.owner.camera.release();
        }

        // Cleared in every case, so later code sees no camera.
        this.owner.camera = null;
        this.opened = false;
        StringUtil.collectGarbage();
        return true;
    }
}
