/*
 * Outlines the union of a set of rectangles given in canvas coordinates; the drawable's bounds are
 * not used. mergeRects adds bridge rectangles between consecutive entries, and the union of all of
 * them becomes a Region. The region's boundary path is rounded with a CornerPathEffect, filled,
 * then stroked when strokeWidth is nonzero. A lone rectangle with a nonzero stroke skips the
 * region and is drawn with drawRoundRect.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Fills and outlines the union of a set of rectangles with rounded corners.
 */
public final class RoundedRegionDrawable extends Drawable
{
    private Rect[] rects;
    private int strokeWidth, cornerRadius, fillColor, strokeColor;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedRegionDrawable(Rect[] _rects, int _strokeWidth, int _cornerRadius, int _strokeColor, int _fillColor) {
        rects = _rects;
        strokeWidth = _strokeWidth;
        cornerRadius = _cornerRadius;
        strokeColor = _strokeColor;
        fillColor = _fillColor;
    }
    
    /**
     * Adds rectangles closing the vertical and horizontal gaps between
     * each rectangle and the one before it.
     */
    private Object[] mergeRects()
    {
        ArrayList<Object> newRects = new ArrayList<Object>();
        
        // Only each rectangle and the one just before it are compared, so gaps between
        // non-adjacent entries are never bridged and the array order matters.
        for (int i = 0,c = rects.length; i < c; ++i)
        {
            Rect r = rects[i];
            
            // The first rectangle has no predecessor
            int j = i - 1;
            
            if (j >= 0)
            {
                Rect rj = rects[j];
                
                // Vertical gap: the previous rectangle lies wholly above and the horizontal ranges
                // overlap. For example, rj (0,0,100,20) and r (10,30,80,50) add (10,20,100,30);
                // the bridge's right edge is always rj.right.
                if (rj.bottom < r.top && rj.right >= r.left && r.right >= rj.left)
                    newRects.add(new Rect(rj.left > r.left ? rj.left : r.left, rj.bottom, rj.right, r.top));
                // Horizontal gap: the previous rectangle lies wholly to the left and the vertical
                // ranges overlap. For example, rj (0,0,20,40) and r (30,10,60,60) add
                // (20,10,30,40), spanning the shared rows.
                if (rj.right < r.left && rj.bottom >= r.top && r.bottom >= rj.top)
                    newRects.add(new Rect(rj.right, rj.top < r.top ? r.top : rj.top, r.left, rj.bottom < r.bottom ? rj.bottom
                            : r.bottom));
            }
            
            newRects.add(rects[i]);
        }
        
        return newRects.toArray();
    }    

    @Override
    public void draw(Canvas canvas)
    {
        // A single rectangle with a zero stroke still takes the region path below, where only the
        // fill is drawn.
        if (rects != null && rects.length == 1 && strokeWidth != 0)
        {
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            RectF r = new RectF(rects[0]);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
        }
        else
        {
            // Unioning overlapping and bridged rectangles yields one outline, so the rounded
            // corners follow the combined shape rather than each rectangle.
            Region rgn = new Region();
            
            Object[] bounds = mergeRects();
            for (Object oo: bounds)
                rgn.op((Rect)oo, Region.Op.UNION);
            
            // Roundify the corners of the shape
            Path p = rgn.getBoundaryPath();
            CornerPathEffect cpe = new CornerPathEffect(cornerRadius);
            paint.setPathEffect(cpe);

            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(p, paint);
            
            // The stroke is drawn over the fill on the same rounded path, centred on the boundary.
            if (strokeWidth != 0)
            {
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                    
                canvas.drawPath(p, paint);
            }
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
