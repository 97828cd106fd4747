/*
 * Holds the flags for the focus-then-capture sequence. requestAutoFocus sets autoFocusPending,
 * CameraCallbacks.onAutoFocus then calls takePicture, and captureInProgress stays set until
 * onPictureTaken clears it.
 */
package com.uc.browser;

final class FocusCapture {
    boolean autoFocusPending;
    boolean captureInProgress;
    private CameraController owner;

    private FocusCapture(CameraController owner) {
        super();
        this.owner = owner;
        this.autoFocusPending = false;
        this.captureInProgress = false;
    }

    FocusCapture(CameraController owner, byte unused) {
        this(owner);
    }

    final boolean takePicture() {
        this.autoFocusPending = false;
        try {
            this.owner.camera.takePicture(this.owner.callbacks, null, this.owner.callbacks);
        }
        catch(Exception e) {
            // On failure captureInProgress stays false, so a new focus request is accepted.
            return false;
        }

        this.captureInProgress = true;
        return true;
    }

    public final boolean requestAutoFocus() {
        boolean result = false;
        // While a capture is in progress the request is refused and false is returned.
        if(this.captureInProgress) {
        }
        else {
            try {
                this.owner.camera.autoFocus(this.owner.callbacks);
            }
            catch(Exception e) {
            }

            result = true;
            this.autoFocusPending = true;
        }

        return result;
    }
}
