/*
 * Receives Android camera events for one CameraController. A finished autofocus starts the pending
 * capture, and the shutter event is passed to the listener. The JPEG bytes are decoded with
 * downsampling, then rotated and scaled into the bitmap handed to the listener. It reads the
 * owner's camera, focusCapture, session and params fields. It clears
 * focusCapture.captureInProgress at the end of onPictureTaken, even when decoding failed, so the
 * next autofocus request is accepted.
 */
package com.uc.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import unnamed.BrowserView2;

final class CameraCallbacks implements Camera.AutoFocusCallback, Camera.PictureCallback, Camera.ShutterCallback {
    private BrowserView2 listener;
    private CameraController owner;

    private CameraCallbacks(CameraController owner, BrowserView2 listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible constructor.
     */
    CameraCallbacks(CameraController owner, BrowserView2 listener, byte unused) {
        this(owner, listener);
    }

    // Rotates the picture if needed and scales it down to at most 800 pixels wide
    private Bitmap processBitmap(Bitmap source) {
        Bitmap result = null;
        if(source != null) {
            Matrix matrix = new Matrix();
            // State 0, the CameraParams default, turns the image a quarter turn; after enable() no
            // rotation is applied.
            if(this.owner.params.getState() == 0) {
                matrix.postRotate(90.0F);
            }

            int width = source.getWidth();
            // Example: a 1600-wide source gets scale 0.5 and ends up 800 wide; the width is
            // measured before rotation.
            if(width > 800) {
                float scale = 800.0F / width;
                matrix.postScale(scale, scale);
            }

            // Any failure, out-of-memory errors included, leaves the result null.
            try {
                result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            catch(Exception e) {
            }
            catch(Error e) {
            }
        }

        return result;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        // Events from a camera other than the owner's current one are ignored.
        if(this.owner.camera == camera) {
            FocusCapture focusCapture = this.owner.focusCapture;
            // Only a focus started by requestAutoFocus leads to a capture, and the flag is cleared
            // so it happens once.
            if(focusCapture.autoFocusPending) {
                focusCapture.autoFocusPending = false;
                focusCapture.takePicture();
            }
        }
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        // The preview is stopped first, whatever happens with decoding.
        this.owner.session.stopPreview();
        Bitmap picture = null;
        if(data != null && camera != null) {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // This pass reads only the dimensions, so the sample size is chosen before the
                // full image is allocated.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                int width = bounds.outWidth;
                BitmapFactory.Options options = new BitmapFactory.Options();
                if(width > 800) {
                    // Integer division: a 2000-wide image gets inSampleSize 2, about 1000 pixels,
                    // which processBitmap then scales to 800.
                    options.inSampleSize = width / 800;
                }

                Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if(decoded != null) {
                    picture = this.processBitmap(decoded);
                    // The decoded bitmap is recycled when processBitmap returned a different
                    // bitmap or null; createBitmap can hand back its source.
                    if(!decoded.equals(picture)) {
                        decoded.recycle();
                    }

                    System.gc();
                }
            }
            catch(Exception e) {
            }
            catch(Error e) {
            }
        }

        FocusCapture focusCapture = this.owner.focusCapture;
        if(this.listener != null) {
            // The listener receives null when the data could not be decoded.
            this.listener.setIcon2(picture);
        }

        focusCapture.captureInProgress = false;
    }

    @Override
    public final void onShutter() {
        if(this.listener != null) {
            this.listener.notifyChanged();
        }
    }
}
