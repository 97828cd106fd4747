package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;

/**
 * A generated icon for a home page item that has no picture: a rounded square in a colour
 * chosen from the item's host, with the first letter of its title (or host) in white.
 */
public final class IconDrawable extends Drawable
{
    /** Background colours; the host's hash picks one, so a site keeps its colour. */
    private static final int[] COLORS = {0xff3b8ede, 0xff4fae4f, 0xffe8833a, 0xffd6494b, 0xff8e5fc9, 0xff2fa7a0,
            0xffc9a122, 0xff6d7f94};

    private final String letter;
    private final int color;
    private final float cornerRadius;
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    private IconDrawable(String letter, int color, float cornerRadius, int size)
    {
        this.letter = letter;
        this.color = color;
        this.cornerRadius = cornerRadius;
        this.size = size;
    }

    /** The icon for an item; null when neither title nor url gives a letter. */
    public static IconDrawable createIcon(Context context, String title, String url)
    {
        String host = StreamUtils.extractName(url);
        String source = title != null && title.trim().length() > 0 ? title.trim() : host;
        if (source == null || source.length() == 0)
        {
            return null;
        }
        String letter = source.substring(0, source.offsetByCodePoints(0, 1)).toUpperCase();
        String key = host != null ? host : source;
        int color = COLORS[(key.hashCode() & 0x7fffffff) % COLORS.length];
        Resources res = context.getResources();
        float radius = res.getDimension(R.dimen.homepage_widget_content_layout_icon_drawable_corner_radius);
        int size = res.getDimensionPixelSize(R.dimen.homepage_widget_content_layout_width);
        return new IconDrawable(letter, color, radius, size);
    }

    @Override
    public void draw(Canvas canvas)
    {
        Rect b = getBounds();
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(b), cornerRadius, cornerRadius, paint);
        paint.setColor(0xffffffff);
        paint.setAlpha(alpha);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(b.width(), b.height()) * 0.55F);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = b.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(letter, b.exactCenterX(), baseline, paint);
    }

    /** The icon drawn at its natural size into a bitmap (made once). */
    public Bitmap getBitmap()
    {
        if (bitmap == null)
        {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Rect old = new Rect(getBounds());
            setBounds(0, 0, size, size);
            draw(canvas);
            setBounds(old);
        }
        return bitmap;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return size;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return size;
    }

    @Override
    public void setAlpha(int alpha)
    {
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
