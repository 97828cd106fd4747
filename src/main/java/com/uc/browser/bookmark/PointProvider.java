/*
 * Holds a Point given at construction and returns that same instance from getTouchPoint as its
 * BrowserView2 answer.
 */
package com.uc.browser.bookmark;

import android.graphics.Point;

import unnamed.BrowserView2;

final class PointProvider implements BrowserView2 {
    private Point point;

    PointProvider(Point point) {
        this.point = point;
    }

    @Override
    public final Point getTouchPoint() {
        return point;
    }
}
