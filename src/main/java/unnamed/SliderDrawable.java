package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws three drawables, left, middle and right, side by side. The
 * middle one is placed at the current fraction of the width.
 */
public final class SliderDrawable extends Drawable
{
    /**
     * Must hold at least three drawables, in the order left, middle, right.
     */
    private Drawable[] parts;
    private float fraction = 0.5f;
    
    public SliderDrawable(Drawable[] _parts) {
        parts = _parts;
    }
    
    /**
     * Out-of-range values are clamped into [0, 1].
     */
    public final void setFraction(float _fraction) {
        if (_fraction < 0.0f)
            _fraction = 0.0f;
        else if (_fraction > 1.0f)
            _fraction = 1.0f;
        this.fraction = _fraction;
    }

    /**
     * All three drawables are drawn in here. The middle drawable
     * is repositioned according to the fraction and is kept
     * clear of the intrinsic widths of the left and right parts.
     */
    @Override
    public final void draw(Canvas canvas)
    {
        if (parts == null)
            return;
        
        Drawable left = parts[0], mid = parts[1], right = parts[2];
        Rect bounds = getBounds();
        // The middle part is centred on fraction * w, and an odd width puts the extra pixel on the
        // left. With wl 5 and centre c: ll = c - 3, rr = c + 2.
        int w = bounds.width(), wl = mid.getIntrinsicWidth(), wll = left.getIntrinsicWidth(),
                wr = right.getIntrinsicWidth(),
                ll = bounds.left + (int)(fraction * w) - (wl + 1) / 2, rr = bounds.left + (int)(fraction * w) + wl / 2;
        // The middle part is pushed clear of the left part's intrinsic width, keeping its own
        // width. With w 200, wll 20, wl 10 and fraction 0.05: ll 5 becomes 20 and rr becomes 30.
        if (ll < bounds.left + wll)
        {
            ll = bounds.left + wll;
            rr = ll + wl;
        }
        else if (rr > bounds.left + (w - wr))
        {
            rr = bounds.left + (w - wr);
            ll = rr - wl;
        }
        
        mid.setBounds(ll, bounds.top, rr, bounds.bottom);
        mid.draw(canvas);
        
        // The left and right parts stretch to fill whatever space the middle part leaves on each
        // side.
        left.setBounds(bounds.left, bounds.top, ll, bounds.bottom);
        left.draw(canvas);
        right.setBounds(rr, bounds.top, bounds.right, bounds.bottom);
        right.draw(canvas);
    } 

    // Left padding from the left part, top and bottom from the middle part, right from the right part
    @Override
    public final boolean getPadding(Rect padding)
    {
        // Returns false, with padding untouched, when there is nothing to report.
        if (padding == null || parts == null)
            return false;
        
        // Each getPadding call overwrites tempPadding, so only the chosen edges are copied after
        // each one.
        Rect tempPadding = new Rect();
        
        parts[0].getPadding(tempPadding);
        padding.left = tempPadding.left;
        
        parts[1].getPadding(tempPadding);
        padding.top = tempPadding.top;
        padding.bottom = tempPadding.bottom;
        
        parts[2].getPadding(tempPadding);
        padding.right = tempPadding.right;
        
        return true;
    }
    
    @Override
    public final int getOpacity()
    {
        return 0;
    }

    @Override
    public final void setAlpha(int alpha)
    {        
    }

    @Override
    public final void setColorFilter(ColorFilter cf)
    {        
    }
}
