/*
 * Draws a grid of thumbnail bitmaps, two per row, with each one laid over a shared overlay bitmap.
 * The overlay is static: the first constructor that finds it null loads it from a drawable
 * resource, scaled to the thumb size. loadOverlay can be called again to replace it. Thumb size
 * and spacing are read once into static fields from dimension resources, and draw lays out the
 * grid with those values.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.uc.browser.hi.R;
import com.uc.platform.BitmapUtils;

public final class FolderThumbDrawable extends Drawable
{
    private static Bitmap overlay = null;
        
    private Bitmap[] bitmaps;
    
    /**
     * These static initialisers call StringResources when the class loads, so its instance must be
     * usable before this class is first touched.
     */
    private static int thumbSize = StringResources.getInstance().getDimensionPixelSize(R.dimen.homepage_folder_thumb_size);
    private static int thumbSpace = StringResources.getInstance().getDimensionPixelSize(R.dimen.homepage_folder_thumb_space);
    
    public FolderThumbDrawable(Bitmap[] thumbs) {
        bitmaps = thumbs;
        if (overlay == null)
            loadOverlay();
    }
    
    /**
     * When the drawable or its bitmap is null, overlay stays null, so each later constructor tries
     * the load again.
     */
    public static void loadOverlay()
    {
        BitmapDrawable bd = (BitmapDrawable)StringResources.getInstance().getDrawable(10149);
        if (bd != null && bd.getBitmap() != null)
        {
            int size = StringResources.getInstance().getDimensionPixelSize(R.dimen.homepage_folder_thumb_size);
            overlay = BitmapUtils.scaleBitmap(bd.getBitmap(), size, size);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // A null or empty array draws nothing, not even the overlays.
        if (bitmaps == null || bitmaps.length <= 0)
            return;
        
        Rect bounds = getBounds();
        Paint p = new Paint();
        int x, y;
        // pad insets the grid from both the left and the top. For example, width 100, thumbSize 40
        // and thumbSpace 4 give pad 8 and cell origins at 8 and 52. More than four bitmaps simply
        // add rows below.
        int sz = thumbSize, intexercise = thumbSpace;
        
        // Padding
        int pad = (bounds.width() - (sz << 1) - intexercise) / 2;
        
        for (int i = 0; i < bitmaps.length; ++i)
        {
            // Two thumbnails per row: x is the row, y the column
            x = i / 2;
            y = i % 2;
                
            // The overlay and the thumbnail use the same offsets, since thumbSize + thumbSpace
            // equals sz + intexercise, so each thumbnail sits exactly on its overlay.
            if (overlay != null)
                canvas.drawBitmap(overlay, pad + (thumbSize + thumbSpace) * y, pad + (thumbSize + thumbSpace) * x, p);            
            
            // Slots without a bitmap only show the overlay
            if (bitmaps[i] != null)
                canvas.drawBitmap(bitmaps[i], pad + (sz + intexercise) * y, pad + (sz + intexercise) * x, p);
        }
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
