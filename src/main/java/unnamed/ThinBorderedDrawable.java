package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A {@link BorderedDrawable} for unfocused widgets: a thin border, and a light line of the given
 * width just inside the border along the bottom edge that makes the box look raised.
 */
public final class ThinBorderedDrawable extends BorderedDrawable
{
    private final float highlightWidth;
    private final int highlightColor;

    public ThinBorderedDrawable(float borderWidth, int borderColor, int topColor, int bottomColor, int shadowColor,
            float cornerRadius, float highlightWidth, int highlightColor)
    {
        super(borderWidth, borderColor, topColor, bottomColor, shadowColor, 0.0F, cornerRadius);
        this.highlightWidth = highlightWidth;
        this.highlightColor = highlightColor;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (highlightWidth <= 0)
        {
            return;
        }
        Rect bounds = getBounds();
        float left = bounds.left + borderWidth + cornerRadius / 2;
        float right = bounds.right - borderWidth - cornerRadius / 2;
        float bottom = bounds.bottom - borderWidth;
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        setPaintColor(highlightColor);
        canvas.drawRect(new RectF(left, bottom - highlightWidth, right, bottom), paint);
    }
}
