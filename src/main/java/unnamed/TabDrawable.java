/*
 * Extends BorderedDrawable: after the base draw, it paints a strip dividerWidth wide on the right
 * edge. The strip is filled with a vertical gradient when startColor and endColor differ,
 * otherwise with startColor if that colour is not fully transparent. Then come a top line in
 * dividerColor, a vertical line in lineColor just left of the strip, and an optional downward
 * arrow. The gradient is created in setBounds, so the strip's shading depends on bounds set after
 * construction. paint and cornerRadius come from the base class.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws a bordered background with a divider strip on the right edge,
 * optionally marked with an arrow.
 */
public final class TabDrawable extends BorderedDrawable
{
    private int dividerColor, lineColor, dividerWidth, startColor, endColor, arrowColor;
    private LinearGradient gradient;
    
    // Whether the arrow should be drawn or not
    private boolean showArrow = false;

    
    public TabDrawable(float borderWidth, int primaryColor, int secondaryColor, int tertiaryColor, int quaternaryColor,
            float shadowIntensity, float shadowRadius, int tabColorBottom, int tabColorTop, int tabColorDivider, int tabDividerWidth, int tabLineColor) {        
        // Delegates with the arrow turned off and an arrow colour of 0.
        this(borderWidth, primaryColor, secondaryColor, tertiaryColor, quaternaryColor, shadowIntensity, shadowRadius, tabColorBottom, tabColorTop, 
                tabColorDivider, tabDividerWidth, tabLineColor, false, 0);
    }
    
    public TabDrawable(float borderWidth, int primaryColor, int secondaryColor, int tertiaryColor, int quaternaryColor,
            float shadowIntensity, float shadowRadius, int tabColorBottom, int tabColorTop, int tabColorDivider, int tabDividerWidth, 
            int tabLineColor, boolean showArrow, int arrowColor) {
        super(borderWidth, primaryColor, secondaryColor, tertiaryColor, quaternaryColor, shadowIntensity, shadowRadius);
        this.dividerColor = tabColorDivider;
        this.startColor = tabColorBottom;
        this.endColor = tabColorTop;
        this.lineColor = tabLineColor;
        this.dividerWidth = tabDividerWidth;
        this.showArrow = showArrow;
        this.arrowColor = arrowColor;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        
        if (dividerWidth > 0)
        {
            Path path = new Path();
            Rect bounds = getBounds();
            // The radii run in pairs for the top-left, top-right, bottom-right and bottom-left
            // corners, so only the strip's right corners are rounded.
            float[] radii = {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
            path.addRoundRect(new RectF(bounds.right - dividerWidth, bounds.top, bounds.right, bounds.bottom), radii, Path.Direction.CW);
            // Without a gradient, a startColor whose alpha byte is zero leaves the strip unfilled.
            if (gradient != null)
            {
                // An opaque colour keeps the paint's alpha at 255, so the gradient is not faded by
                // a colour left on the shared paint.
                paint.setColor(Color.WHITE);
                paint.setShader(gradient);
                canvas.drawPath(path, paint);
            }
            else if ((startColor & 0xff000000) != 0)
            {
                paint.setShader(null);
                paint.setColor(startColor);
                canvas.drawPath(path, paint);
            }
            // The shader is cleared and anti-aliasing turned off so the two lines are drawn in
            // flat colour.
            paint.setAntiAlias(false);
            paint.setShader(null);
            paint.setColor(dividerColor);
            // The top line stops cornerRadius short of the right edge, where the rounded corner
            // begins.
            canvas.drawLine(bounds.right - dividerWidth, bounds.top, bounds.right - cornerRadius, bounds.top, paint);
            paint.setColor(lineColor);
            // This vertical line sits one pixel left of the strip and runs the full height.
            canvas.drawLine(bounds.right - dividerWidth - 1, bounds.top, bounds.right - dividerWidth - 1, 
                    bounds.bottom, paint);
            if (showArrow)
            {
                // Integer division sizes the arrow. For example, dividerWidth 50 and bounds 0..90
                // give a half-width of 10 and a base at y = 30 from center - 10 to center + 10.
                // The tip is at y = 60, so the arrow points down.
                final int arrowSize = dividerWidth / 5;
                final int height = (bounds.bottom - bounds.top) / 3;
                final int center = bounds.right - dividerWidth / 2;
                final int vertex = bounds.bottom - height;
                final int left = center - arrowSize;
                final int right = center + arrowSize;
                final int edgeHeight = height + bounds.top;

                Path arrowIcon = new Path();

                arrowIcon.moveTo(left, edgeHeight);
                arrowIcon.lineTo(center, vertex);
                arrowIcon.lineTo(right, edgeHeight);
                arrowIcon.lineTo(left, edgeHeight);
                
                paint.setAntiAlias(true);
                paint.setColor(arrowColor);
                canvas.drawPath(arrowIcon, paint);
            }
            // The shared paint leaves this block anti-aliased whether or not an arrow was drawn.
            paint.setAntiAlias(true);
        }
    }  
    
    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        // The gradient runs from startColor at the top to endColor at the bottom of the new
        // bounds. With equal colours or no divider it is not created, and the solid fill is used
        // instead.
        super.setBounds(left, top, right, bottom);
        if (startColor != endColor && dividerWidth > 0)
            gradient = new LinearGradient(left, top, left, bottom, startColor, endColor, Shader.TileMode.REPEAT);
    }
}
