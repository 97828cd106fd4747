/*
 * Fills its bounds with one colour, or with a LinearGradient through all the colours. updateShader
 * builds that shader from the current bounds, but only after prepare has set prepared. From then
 * on, onBoundsChange rebuilds it for each new size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A strip filled with a gradient through the given colours: across its width (left to right) by
 * default, or along its height (top to bottom). {@link #prepare()} must run before the first draw.
 */
public final class GradientStripDrawable extends Drawable
{
    private final int[] colors;
    private final boolean vertical;
    private final Paint paint = new Paint();
    /**
     * Until prepare runs, bounds changes build no shader and draw uses the default paint.
     */
    private boolean prepared;
    /**
     * Kept so that a shader rebuilt later still gets the drawable's alpha.
     */
    private int alpha = 0xff;

    public GradientStripDrawable(int[] colors)
    {
        this(colors, false);
    }

    public GradientStripDrawable(int[] colors, boolean vertical)
    {
        this.colors = colors;
        this.vertical = vertical;
    }

    /** Sets up the paint; the gradient itself follows the bounds. */
    public void prepare()
    {
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        prepared = true;
        updateShader(getBounds());
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        if (prepared)
        {
            updateShader(bounds);
        }
    }

    private void updateShader(Rect b)
    {
        // LinearGradient needs two or more colours, so a single colour is painted flat. The array
        // must hold at least one entry.
        if (colors.length == 1)
        {
            paint.setShader(null);
            paint.setColor(colors[0]);
            // setColor already carries the colour's own alpha. Skipping setAlpha at 0xff keeps a
            // translucent colour as it is.
            if (alpha != 0xff)
            {
                paint.setAlpha(alpha);
            }
            return;
        }
        // With a shader, only the paint's alpha counts, so the colour is set to white and the
        // alpha applied to it.
        paint.setColor(0xffffffff);
        paint.setAlpha(alpha);
        // The gradient uses absolute canvas coordinates taken from the bounds, which is why each
        // bounds change needs a new shader.
        paint.setShader(vertical
                ? new LinearGradient(0, b.top, 0, b.bottom, colors, null, Shader.TileMode.CLAMP)
                : new LinearGradient(b.left, 0, b.right, 0, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        // In the single-colour case this replaces the colour's own alpha until updateShader runs
        // again.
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
