/*
 * Paints the scan overlay on a repeating timer and collects candidate points arriving from another
 * thread. handleCallback adds points to a list under this object's lock. Each onDraw swaps that
 * list out under the same lock, draws it at full size and the previous frame's points smaller and
 * faint, then schedules a redraw of the frame area. The framing rectangle comes from the
 * ScanCamera given to setCamera; without one nothing is drawn.
 */
package com.uc.browser.Barcode.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import unnamed.ScanCamera;

/**
 * Drawn over the camera preview: darkens everything outside the framing rectangle, outlines it,
 * sweeps a scan line across it and marks the points where a reader saw part of a code.
 */
public final class ViewfinderView extends View {
    /**
     * Colours are ARGB; the mask's alpha of 0x60 dims the preview but leaves it visible.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int LASER_COLOR = 0xFFCC0000;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final long ANIMATION_DELAY = 80L;
    /**
     * Limit on pending points; past it the list is cut back to the newest MAX_POINTS / 2.
     */
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScanCamera camera;
    private List<ResultPoint> points = new ArrayList<ResultPoint>(5);
    private List<ResultPoint> lastPoints;
    private int laserPosition;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setCamera(ScanCamera camera) {
        this.camera = camera;
    }

    /**
     * Marks a point a reader saw; the marks fade after the next frame.
     */
    public final void handleCallback(ResultPoint point) {
        synchronized (this) {
            points.add(point);
            if (points.size() > MAX_POINTS) {
                // With 21 points, subList(0, 11) is cleared, leaving the newest 10.
                points.subList(0, points.size() - MAX_POINTS / 2).clear();
            }
        }
    }

    /**
     * Starts a fresh frame of marks.
     */
    public final void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = camera == null ? null : camera.getFramingRect();
        if (frame == null) {
            // No redraw is scheduled on this path either, so the animation stops until something
            // invalidates the view again.
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 on right and bottom treats the frame's last row and column as inside it, so the
        // mask and the outline meet without a gap.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

        // The scan line moves down the frame and starts over at the top.
        paint.setColor(LASER_COLOR);
        // Moves 5 pixels per redraw inside the 2-pixel borders; a frame 304 pixels high gives a
        // 300-pixel cycle of 0, 5, …, 295, then 0. Math.max keeps the divisor at least 1 for
        // frames 4 pixels high or less.
        laserPosition = (laserPosition + 5) % Math.max(1, frame.height() - 4);
        int y = frame.top + 2 + laserPosition;
        canvas.drawRect(frame.left + 2, y - 1, frame.right - 1, y + 1, paint);

        List<ResultPoint> current;
        List<ResultPoint> last;
        // Swapping under the lock lets handleCallback keep filling a fresh list while the old one
        // is drawn outside the lock.
        synchronized (this) {
            current = points;
            last = lastPoints;
            // An empty list clears the faded marks, so points without new ones disappear after one
            // frame.
            lastPoints = current.isEmpty() ? null : current;
            points = new ArrayList<ResultPoint>(5);
        }
        paint.setColor(POINT_COLOR);
        for (ResultPoint point : current) {
            canvas.drawCircle(point.getX(), point.getY(), 6.0F, paint);
        }
        if (last != null) {
            paint.setAlpha(0x50);
            for (ResultPoint point : last) {
                canvas.drawCircle(point.getX(), point.getY(), 3.0F, paint);
            }
            paint.setAlpha(0xFF);
        }

        // Only the frame area is redrawn every 80 ms; the mask outside stays as it was drawn.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right + 1, frame.bottom + 1);
    }
}
