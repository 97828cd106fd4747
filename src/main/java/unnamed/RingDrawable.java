/*
 * Draws three filled concentric circles centred in the bounds. Each colour's own alpha is scaled
 * by the drawable's alpha at draw time, and the colour filter applies to all three circles.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A checked radio button: a disc of the ring colour, a smaller disc of the fill colour inside it
 * and a dot of the mark colour in the centre.
 */
public final class RingDrawable extends Drawable
{
    private final int ringColor;
    private final int fillColor;
    private final int dotColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public RingDrawable(int ringColor, int fillColor, int dotColor)
    {
        this.ringColor = ringColor;
        this.fillColor = fillColor;
        this.dotColor = dotColor;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        // The radius fits the shorter side, so 40x30 bounds give r = 15 and the circles stay
        // round.
        float r = Math.min(b.width(), b.height()) / 2.0F;
        applyColor(ringColor);
        canvas.drawCircle(cx, cy, r, paint);
        applyColor(fillColor);
        // The fill disc is 0.8r, which leaves a ring 0.2r wide, and the dot is 0.4r: with r = 15
        // these are 12 and 6.
        canvas.drawCircle(cx, cy, r * 0.8F, paint);
        applyColor(dotColor);
        canvas.drawCircle(cx, cy, r * 0.4F, paint);
    }

    private void applyColor(int color)
    {
        paint.setColor(color);
        // setColor also sets the colour's own alpha, so it is rescaled here: a colour alpha of 128
        // stays 128 at drawable alpha 255 and becomes 63 at 127.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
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
