/*
 * Draws a background icon chosen by the shared SlideDrawable's pressed flag, then centres
 * state.secondaryText on it in lightColor. onBoundsChange stores the icon rectangle in
 * state.tempBounds, which draw reads, so the bounds must be set before drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

final class LabelDrawable extends Drawable
{
    private SlideDrawable state;
    
    LabelDrawable(SlideDrawable state) {
        this.state = state;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        // Both insets scale with the height. For example, 100x50 bounds give hm 1 and wm 5.9, so
        // tempBounds becomes (6, 1, 94, 49).
        float hm = 0.02f * getBounds().height(),
                wm = 0.118f * getBounds().height();
        state.tempBounds.set(Math.round(wm), Math.round(hm), getBounds().width() - Math.round(wm), 
                getBounds().height() - Math.round(hm));
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        
        // When the chosen icon is null, nothing is drawn, not even the text.
        Drawable icon = state.pressed ? state.shadowIcon : state.rightIconNormal;
        if (icon != null)
        {
            icon.setBounds(state.tempBounds);
            icon.draw(canvas);
            
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float textSize = 0.294f * getBounds().height();
            paint.setColor(state.lightColor);
            paint.setTextSize(textSize);

            // h2 is the baseline that centres the text box of height h1 vertically; ascent is
            // negative. Height 50, ascent -11 and descent 3 give h1 14 and h2 29. The text is
            // centred horizontally by its measured width.
            float h1 = paint.descent() - paint.ascent(), h2 = (getBounds().height() - h1) / 2 - paint.ascent();
            
            String text = state.secondaryText;
            float xoffset = paint.measureText(text);
            canvas.drawText(text, (getBounds().width() - xoffset) / 2, h2, paint);
            
            canvas.restore();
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
