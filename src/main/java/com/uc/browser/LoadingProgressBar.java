/*
 * A progress bar that paints itself from two theme drawables instead of the stock progress
 * rendering. The background fills the whole view, and the progress drawable is stretched in
 * proportion to the progress. onStop2 loads both drawables; every constructor calls it and then
 * registers the bar as a StringResources listener.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class LoadingProgressBar extends ProgressBar implements BrowserView2
{

    private Drawable backgroundDrawable;
    private Drawable progressDrawable;

    public LoadingProgressBar(Context context)
    {
        super(context);
        onStop2();
        StringResources.getInstance().addListener(this);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        onStop2();
        StringResources.getInstance().addListener(this);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        onStop2();
        StringResources.getInstance().addListener(this);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // onDraw does not call super, so only these two drawables are painted; an empty clip area
        // skips drawing entirely.
        Rect rect = canvas.getClipBounds();
        if(rect.bottom - rect.top == 0 || rect.right - rect.left == 0)
        {
            return;
        }
        if(backgroundDrawable != null)
        {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }
        if(progressDrawable != null)
        {
            int progress = getProgress();
            int max = getMax();
            int width = getWidth();
            // Multiplying before dividing keeps integer precision: width 200, progress 30 and max
            // 100 give a 60 px bar.
            progressDrawable.setBounds(0, 0, width * progress / max, getHeight());
            progressDrawable.draw(canvas);
        }
    }

    @Override
    public final void onStop2()
    {
        backgroundDrawable = StringResources.getInstance().getDrawable(10223);
        progressDrawable = StringResources.getInstance().getDrawable(10222);
    }

}
