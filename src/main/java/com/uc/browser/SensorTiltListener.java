/*
 * Sets the camera's autoFocus flag from a sensor event's first two values: a large second value
 * turns it off, and a large first value turns it on.
 */
package com.uc.browser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorTiltListener implements SensorEventListener {
    private ActivityCamera camera;
    SensorTiltListener(ActivityCamera cam) {
        this.camera = cam;
    }
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    @Override
    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        // The second value wins when both exceed 7, and readings below both thresholds leave the
        // flag unchanged. For example, (9, 2) sets true, (2, 9) sets false and (3, 3) changes
        // nothing.
        if (event.values[1] > 7.0f) {
            this.camera.autoFocus = false;
        } else if (x > 7.0f) {
            this.camera.autoFocus = true;
        }
    }
}
