/*
 * Fills a fixed outline with a single colour, scaled and offset to the drawable's bounds. The path
 * is static: the first draw of any instance builds it, and every instance then shares it. setAlpha
 * and setColorFilter do nothing, so only the constructor colour affects the result.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fills a fixed outline, defined in a 100x100 space, scaled to the bounds.
 */
public final class PathIconDrawable extends Drawable
{
    private int color;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The outline path in 100-size space, built on first draw
    private static Path shape;
    
    public PathIconDrawable(int _color) {
        color = _color;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The outline depends neither on the colour nor on the bounds, so building it once serves
        // every instance.
        if (shape == null)
        {
            // The path is in a 100-size context
            shape = new Path();
            shape.moveTo(0, 49);
            shape.cubicTo(9, 52, 22, 63, 33, 76);
            shape.cubicTo(41, 62, 65, 32, 77, 29);
            shape.cubicTo(73, 19, 76, 10, 76, 0);
            shape.cubicTo(50, 14, 32, 56, 32, 56);
            shape.lineTo(21, 36);
            shape.lineTo(0, 49);
        }
        
        Rect bounds = getBounds();
        int w = bounds.right - bounds.left, h = bounds.bottom - bounds.top;
        canvas.save();
        // The outline is shifted a tenth of the size inward and scaled by size/100. On a 50-wide
        // bounds, the path's largest x, 77, lands at 5 + 38.5 = 43.5. The shape therefore ends
        // near 87% of the width and 86% of the height.
        canvas.translate(bounds.left + w / 10.0f, bounds.top + h / 10.0f);
        canvas.scale(w / 100.0f, h / 100.0f);
        paint.setColor(color);
        canvas.drawPath(shape, paint);
        canvas.restore();
    }

    @Override
    public int getOpacity()
    {
        return 0;
    }

    @Override
    public void setAlpha(int alpha)
    {        
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {        
    }
}
