/*
 * Chooses and applies the camera's picture and preview sizes. It also holds an on/off flag that
 * CameraCallbacks reads to decide whether pictures are rotated. applyParameters runs from
 * CameraSession.open once the camera has been opened.
 */
package com.uc.browser;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.Vector;

final class CameraParams {
    /**
     * 0 by default and after disable(), 1 after enable(); in CameraCallbacks, 0 means rotate by 90
     * degrees.
     */
    private int enabled;
    private CameraController owner;

    private CameraParams(CameraController owner) {
        super();
        this.owner = owner;
        this.enabled = 0;
    }

    CameraParams(CameraController owner, byte unused) {
        this(owner);
    }

    // Picks the narrowest picture size that is at least 800 pixels wide, else 320x240
    private static Point parsePictureSize(String sizes) {
        Point best = null;
        try {
            // Expects comma-separated WIDTHxHEIGHT entries; any malformed entry throws, leaving
            // best null and yielding 320x240.
            String[] entries = sizes.split(",");
            Vector candidates = new Vector();
            if(entries.length > 0) {
                for(String entry : entries) {
                    String[] dimensions = entry.split("x");
                    candidates.add(new Point(Integer.parseInt(dimensions[0]), Integer.parseInt(dimensions[1])));
                }

                int count = candidates.size();
                for(int i = 0; i < count; ++i) {
                    Point candidate = (Point) candidates.get(i);
                    // Example: for 640x480,1024x768,2048x1536, 640 is too narrow, 1024 is taken,
                    // and 2048 is skipped as not narrower, giving 1024x768; with equal widths the
                    // first entry stays.
                    if(candidate.x < 800 || best != null && best.x <= candidate.x) {
                        continue;
                    }

                    best = candidate;
                }
            }
        }
        catch(Throwable e) {
        }

        return best == null ? new Point(320, 240) : best;
    }

    final boolean applyParameters() {
        // Requires owner.camera to be open.
        Camera.Parameters parameters = this.owner.camera.getParameters();
        // When this raw list is missing, the camera keeps its default picture size.
        String sizes = parameters.get("picture-size-values");
        if(sizes != null) {
            Point size = CameraParams.parsePictureSize(sizes);
            parameters.setPictureSize(size.x, size.y);
        }

        parameters.setPreviewSize(320, 240);
        // A rejected parameter set is ignored, and true is returned in every case.
        try {
            this.owner.camera.setParameters(parameters);
        }
        catch(Exception e) {
        }

        return true;
    }

    public final int getState() {
        return this.enabled;
    }

    public final void enable() {
        this.enabled = 1;
    }

    public final void disable() {
        this.enabled = 0;
    }
}
