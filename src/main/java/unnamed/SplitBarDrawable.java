/*
 * Lays out three drawables side by side. The first fills up to x = ll, the middle gets its
 * intrinsic width, and the last fills from x = rr to the right edge. setLeftFixed or setRightFixed
 * fixes one side and sets the other to -1, so that side follows from the fixed one and the middle
 * width. minWidth sets a floor for a fixed width and is held back when capping it. Nothing is
 * drawn until setParts supplies the drawables.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class SplitBarDrawable extends Drawable
{
    private Drawable[] parts;
    
    /*
     * A width greater than zero fixes that side; -1 means the side
     * follows from the other one and the middle part's width.
     */
    private int leftWidth = 0, rightWidth = 0, minWidth = 0;    

    /**
     * An existing fixed width is raised to the new floor if needed; a side at 0 or -1 becomes -1.
     */
    public final void setMinWidth(int _minWidth) {
        minWidth = _minWidth;
        leftWidth = leftWidth > 0 ? (leftWidth < minWidth ? minWidth : leftWidth) : -1;
        rightWidth = rightWidth > 0 ? (rightWidth < minWidth ? minWidth : rightWidth) : -1;
    }
    
    public final void setParts(Drawable[] _parts) {
        parts = _parts;
    }
    
    public final int getMiddleWidth() {
        // With no parts this is 0; otherwise it is parts[1]'s intrinsic width.
        return parts == null ? 0 : parts[1].getIntrinsicWidth();
    }
    
    public final void setLeftFixed(int _leftWidth) {
        // A fixed width below minWidth is raised to minWidth.
        leftWidth = _leftWidth < minWidth ? minWidth : _leftWidth;
        rightWidth = -1;
    }
    
    public final void setRightFixed(int _rightWidth) {
        rightWidth = _rightWidth < minWidth ? minWidth : _rightWidth;
        leftWidth = -1;
    }

    @Override
    public final void draw(Canvas canvas)
    {
        if (parts == null)
            return;
        
        Rect bounds = getBounds();
        // l is the largest fixed width allowed: bounds width minus minWidth minus middle width.
        // For example, width 300, minWidth 40 and middle 20 give l 240.
        int l = bounds.right - bounds.left - minWidth - getMiddleWidth(), ll, rr;
        
        ll = leftWidth > l ? l : leftWidth;
        rr = rightWidth > l ? l : rightWidth;
        // Left not fixed: ll follows from the right width. With bounds 0..300, rightWidth 100 and
        // middle 20, ll is 180 and rr is 200.
        if (ll <= 0)
            ll = bounds.right - rr - parts[1].getIntrinsicWidth();
        // Left fixed: rr is ll plus the middle width. With leftWidth 100 and middle 20 on bounds
        // starting at 0, the middle spans 100..120.
        rr = rr > 0 ? (bounds.right - rr) : (ll + parts[1].getIntrinsicWidth());
        
        parts[0].setBounds(bounds.left, bounds.top, ll, bounds.bottom);
        parts[0].draw(canvas);
        parts[1].setBounds(ll, bounds.top, rr, bounds.bottom);
        parts[1].draw(canvas);
        parts[2].setBounds(rr, bounds.top, bounds.right, bounds.bottom);
        parts[2].draw(canvas);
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
    
    @Override
    public final boolean getPadding(Rect padding)
    {
        if (padding == null || parts == null)
            return false;
        
        // A single temporary rectangle is reused; each getPadding call overwrites it before the
        // needed sides are copied.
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
}
