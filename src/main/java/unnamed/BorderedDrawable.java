package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded box filled with a vertical gradient, with an inner shadow along its top edge and a
 * border line. Used for the page widgets (fields, frames, check boxes, radio buttons) and for
 * selected menu items.
 */
public class BorderedDrawable extends Drawable
{
    /** Shadow colour when none is given: black at 20% alpha. */
    static final int DEFAULT_SHADOW_COLOR = 0x33000000;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float borderWidth;
    protected int borderColor;
    protected int topColor;
    protected int bottomColor;
    protected int shadowColor;
    protected float shadowWidth;
    protected float cornerRadius;
    private LinearGradient fill;
    private LinearGradient shadow;
    private int alpha = 255;

    /**
     * @param borderWidth width of the border line; 0 draws none
     * @param borderColor colour of the border line
     * @param topColor fill colour at the top
     * @param bottomColor fill colour at the bottom
     * @param shadowColor colour of the inner shadow at the top edge
     * @param shadowWidth height of the inner shadow; 0 draws none
     * @param cornerRadius corner radius of the box
     */
    public BorderedDrawable(float borderWidth, int borderColor, int topColor, int bottomColor, int shadowColor,
            float shadowWidth, float cornerRadius)
    {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.shadowColor = shadowColor;
        this.shadowWidth = shadowWidth;
        this.cornerRadius = cornerRadius;
    }

    /** The same with the default shadow colour. */
    public BorderedDrawable(float borderWidth, int borderColor, int topColor, int bottomColor, float shadowWidth,
            float cornerRadius)
    {
        this(borderWidth, borderColor, topColor, bottomColor, DEFAULT_SHADOW_COLOR, shadowWidth, cornerRadius);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);
        fill = topColor == bottomColor ? null
                : new LinearGradient(0, top, 0, bottom, topColor, bottomColor, Shader.TileMode.CLAMP);
        shadow = shadowWidth > 0 ? new LinearGradient(0, top, 0, top + shadowWidth, shadowColor,
                shadowColor & 0x00ffffff, Shader.TileMode.CLAMP) : null;
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        // The stroke is centred on the edge, so the box is inset by half the border width.
        float inset = borderWidth / 2;
        RectF box = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        paint.setStyle(Paint.Style.FILL);
        if (fill != null)
        {
            setPaintColor(0xffffffff);
            paint.setShader(fill);
        }
        else
        {
            paint.setShader(null);
            setPaintColor(topColor);
        }
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        if (shadow != null)
        {
            setPaintColor(0xffffffff);
            paint.setShader(shadow);
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
        }
        paint.setShader(null);
        if (borderWidth > 0)
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            setPaintColor(borderColor);
            canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    protected void setPaintColor(int color)
    {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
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
