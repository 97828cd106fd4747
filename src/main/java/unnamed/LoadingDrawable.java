/*
 * Draws a faint full ring with a quarter arc whose angle follows the time since start. start
 * records that time and schedules this Runnable through the drawable's callback every 40 ms. run
 * redraws and reschedules while running, and stop unschedules it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A turning arc shown in place of an icon that is still loading. {@link #start()} sets it
 * turning (one turn a second), {@link #stop()} stops it.
 */
public final class LoadingDrawable extends Drawable implements Animatable, Runnable
{
    /**
     * 40 ms gives about 25 frames a second.
     */
    private static final long FRAME_MILLIS = 40L;
    private static final int TRACK_COLOR = 0x33000000;
    private static final int ARC_COLOR = 0xff3b8ede;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;
    private int alpha = 0xff;

    public LoadingDrawable()
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect b = getBounds();
        // For 48×48 bounds: stroke 4, radius 12, so the ring is 24 pixels across.
        float size = Math.min(b.width(), b.height());
        float stroke = Math.max(2.0F, size / 12.0F);
        float r = size / 4.0F;
        RectF oval = new RectF(b.exactCenterX() - r, b.exactCenterY() - r, b.exactCenterX() + r, b.exactCenterY() + r);
        paint.setStrokeWidth(stroke);
        paint.setColor(TRACK_COLOR);
        // The colour's alpha is scaled by the drawable's alpha: 0x33 (51) at 255, 25 at 128.
        paint.setAlpha((TRACK_COLOR >>> 24) * alpha / 255);
        canvas.drawOval(oval, paint);
        // Angle example: 250 ms after start gives 90 degrees. The -90 puts the arc's start at the
        // top when the angle is 0, and a stopped arc stays there.
        float angle = running ? ((SystemClock.uptimeMillis() - startTime) % 1000L) * 360.0F / 1000.0F : 0.0F;
        paint.setColor(ARC_COLOR);
        paint.setAlpha((ARC_COLOR >>> 24) * alpha / 255);
        canvas.drawArc(oval, angle - 90.0F, 90.0F, false, paint);
    }

    @Override
    public void start()
    {
        // The guard keeps a second start from resetting the time or scheduling twice.
        if (!running)
        {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
            invalidateSelf();
        }
    }

    @Override
    public void stop()
    {
        if (running)
        {
            running = false;
            unscheduleSelf(this);
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning()
    {
        return running;
    }

    /** One animation frame: redraw and schedule the next. */
    @Override
    public void run()
    {
        if (running)
        {
            // Rescheduling only while running ends the chain after stop.
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        // draw sets the paint's alpha on every frame from this field, so the field is what lasts.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
