/*
 * Draws a composite bar from the shared SlideDrawable. First comes a pressed background across the
 * bounds. While drawing or running, it adds a marquee-ellipsized app name fading with glowScale,
 * then a sliding block: a one-pixel divider, a label icon and primary text, all fading with
 * tintScale. Last, it adds pressed overlays on the left or right rectangle. onBoundsChange
 * computes leftBounds and rightBounds, and draw relies on them for insets, text width, slide
 * distance and overlay placement.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.uc.browser.ActivityBrowser;

final class LabeledItemDrawable extends Drawable
{
    private SlideDrawable state;
    
    LabeledItemDrawable(SlideDrawable state) {
        this.state = state;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        
        // sz is 10.3% of the height and is used rounded as the inset; a height of 50 gives sz 5.15
        // and an inset of 5.
        float sz = 0.103f * getBounds().height(), off;
        off = SlideDrawable.leftPartWidth(bounds.width() - sz);
        // The left rect is inset by the margin on the left, top and bottom. Its width comes from
        // leftPartWidth of the width less one margin.
        state.leftBounds.set(Math.round(sz), Math.round(sz), Math.round(off + sz), getBounds().height() - Math.round(sz));
        off = SlideDrawable.rightPartWidth(bounds.width() - sz);
        // The right rect is anchored to bounds.right, with a width from rightPartWidth.
        state.rightBounds.set(bounds.right - Math.round(off), Math.round(sz), bounds.right, getBounds().height() - Math.round(sz));
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (state.leftIconPressed == null)
            return;
        
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);

        // Despite its name, alpha holds the left inset of leftBounds in pixels. It is reused as
        // the starting x for the name and for the sliding block.
        float alpha = state.leftBounds.left;
        // The background is trimmed top and bottom by that same inset and runs to the right edge.
        Rect b = new Rect(getBounds().left + Math.round(alpha), getBounds().top + Math.round(alpha), getBounds().right,                
                getBounds().bottom - Math.round(alpha));
        state.leftIconPressed.setBounds(b);
        state.leftIconPressed.draw(canvas);
        
        if (state.drawing || state.running)
        {
            canvas.save();
            // Clipping to a rectangle of b's width and height at the origin keeps the sliding text
            // and icons within that extent.
            canvas.clipRect(0, 0, b.width(), b.height());
            
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float textSize = 0.294f * getBounds().height();
            paint.setColor(state.lightColor);
            paint.setTextSize(textSize);
            paint.setAlpha(Math.round(state.glowScale * 255));
            
            float h1 = paint.descent() - paint.ascent(), h2 = (getBounds().height() - h1) / 2 - paint.ascent();                     
            
            // xoffset pads the name on both sides, so it is ellipsized to the leftBounds width
            // minus 2 * xoffset. A text size of 14.7 gives a padding of 11.76.
            float xoffset = 0.8f * textSize;
            TextPaint tp = new TextPaint(paint);
            canvas.drawText(TextUtils.ellipsize(state.appName, tp, state.leftBounds.width() - xoffset * 2, TextUtils.TruncateAt.MARQUEE)
                    .toString(), alpha + xoffset, h2, paint);
            
            // The block slides by the fraction state.alpha of the leftBounds width. With a width
            // of 200 and alpha 0.25, the divider sits 50 pixels past the inset.
            canvas.translate(alpha + Math.round(state.leftBounds.width() * state.alpha), 0);
            float iconHeight = state.leftIconPressed.getBounds().height();
            float iconTop = (getBounds().height() - iconHeight) / 2;
            state.middleIconNormal.setAlpha(Math.round(state.tintScale * 255));
            // The divider is one pixel wide and as tall as the background icon, centred
            // vertically.
            state.middleIconNormal.setBounds(0, Math.round(iconTop), 1, getBounds().height() - Math.round(iconTop));
            state.middleIconNormal.draw(canvas);
            
            // The label icon is a square whose side is 48% of the background icon's height, placed
            // xpos from the shifted origin. The primary text starts gap pixels after it.
            float xpos = getBounds().height() * 0.147f, gap = getBounds().height() * 0.118f;
            iconHeight = 0.48f * state.leftIconPressed.getBounds().height();
            
            Drawable labelIcon = SearchManager.getInstance().getThumbnail();
            // With no search thumbnail, state.leftIconNormal stands in.
            if (labelIcon == null)
                labelIcon = state.leftIconNormal;
                
            iconTop = (getBounds().height() - iconHeight) / 2;
            labelIcon.setBounds(Math.round(xpos), Math.round(iconTop), Math.round(xpos + iconHeight), 
                    getBounds().height() - Math.round(iconTop));
            labelIcon.setAlpha(Math.round(state.tintScale * 255));
            // Setting null in the other case clears any filter an earlier draw left on the same
            // drawable object.
            if (ActivityBrowser.isEnabledSetting())
                labelIcon.setColorFilter(state.colorFilter);
            else
                labelIcon.setColorFilter(null);
            labelIcon.draw(canvas);
            canvas.translate(xpos + iconHeight + gap, 0);
            
            String text = state.primaryText;
            // The same paint is reused, with its alpha switched from glowScale to tintScale, so
            // the name and the primary text fade independently.
            paint.setAlpha(Math.round(state.tintScale * 255));
            canvas.drawText(text, 0, h2, paint);
            
            // This restore removes the clip and both slide translations, so the overlays below are
            // placed relative to the bounds origin.
            canvas.restore();
            
            // The pressed look of each part: highlighted (address part), scrolling (search part).
            if (state.highlighted)
            {
                state.middleIconPressed.setBounds(state.leftBounds);
                state.middleIconPressed.draw(canvas);
            }
            
            if (state.scrolling)
            {
                state.rightIconPressed.setBounds(state.rightBounds);
                state.rightIconPressed.draw(canvas);
            }
        }
        
        canvas.restore();        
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
