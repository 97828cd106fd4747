/*
 * Draws color 0, fully transparent, in horizontal stripes of stripeHeight pixels. Each stripe is
 * clipped separately and placed by translating down from the canvas origin. The stripe height must
 * be nonzero before draw, because the stripe count divides by it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public final class StripeClearDrawable extends Drawable {
    private int stripeHeight;

    @Override
    public void draw(Canvas canvas) {
        // Example: height 100 with stripes of 30 gives 4 stripes, and the last one runs past the
        // bounds.
        int stripeCount = getBounds().height() / stripeHeight + 1;
        for (int i = 0;i < stripeCount;i ++) {
            canvas.save();
            canvas.translate(0, stripeHeight * i);
            canvas.clipRect(0, 0, getBounds().width(), stripeHeight);
            canvas.drawColor(0);
            canvas.restore();
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setStripeHeight(int height) {
        stripeHeight = height;
    }
}
