/*
 * Paints three icons held by a shared SlideDrawable: the highlight, the edge and the glow icon.
 * The SlideDrawable carries both the layout rectangle and the animation flags. onBoundsChange must
 * run before draw because it writes state.baseBounds. draw uses that rectangle for the highlight
 * and edge icons, and as the vertical span of the glow icon.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

final class DualIconDrawable extends Drawable
{
    private SlideDrawable state;
    
    DualIconDrawable(SlideDrawable state) {
        this.state = state;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        
        // The inset is 10.3% of the height on every side, and off always works out equal to size.
        // For example, 200x100 bounds give size 10.3, inner 79.4, h 179.4 and off 10.3, so
        // baseBounds becomes (10, 10, 190, 90).
        float size = 0.103f * getBounds().height(), inner;
        inner = getBounds().height() - size * 2;
        float h = getBounds().width() - size * 2;
        float off = (getBounds().width() - h) / 2;
        state.baseBounds.set(Math.round(off), Math.round(size), Math.round(off + h), Math.round(size + inner));
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (state.highlightIcon == null)
            return;
        canvas.save();
        // Translating to the bounds origin lets baseBounds stay relative to the drawable's own
        // top-left corner.
        canvas.translate(getBounds().left, getBounds().top);
        // Only while active does scale set the alpha; scale 0.5 gives round(127.5) = 128.
        // Otherwise the icon keeps whatever alpha it already had.
        if (state.active)
            state.highlightIcon.setAlpha(Math.round(state.scale * 255));
        state.highlightIcon.setBounds(state.baseBounds);
        if (state.scale > 0)
            state.highlightIcon.draw(canvas);
        if (state.expanded)
        {
            // The edge icon takes the highlight icon's bounds, which were just set to baseBounds.
            state.edgeIcon.setBounds(state.highlightIcon.getBounds());
            state.edgeIcon.draw(canvas);
        }
        // The glow icon is centred horizontally, is sz wide and spans the full height of
        // baseBounds. A baseBounds height of 80 gives sz of about 32.6.
        float sz = 0.4074074f * state.baseBounds.height(),
                off = (getBounds().width() - sz) / 2;
        if (state.active)
            state.glowIcon.setAlpha(Math.round(state.scale * 255));
        state.glowIcon.setBounds(Math.round(off), state.baseBounds.top, Math.round(off + sz), state.baseBounds.bottom);
        if (state.scale > 0)
            state.glowIcon.draw(canvas);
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
