/*
 * View that draws a load-progress bar from the static ProgressRefresher.getProgress() percentage:
 * a fill drawable stretches from the left edge to a thumb drawable placed at the progress
 * position. onStop2 loads the three drawables from StringResources, and init registers the view as
 * a StringResources listener. Nothing is drawn unless a refresher is attached and progress is
 * above zero. Visibility changes are reported to the progress-bar listener.
 */
package com.uc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.uc.browser.ProgressRefresher;

import unnamed.BrowserView2;
import unnamed.StringResources;

public class UCCustomProgressBar extends View implements BrowserView2 {
    private Drawable backgroundDrawable;
    private boolean backgroundEnabled;
    private Drawable progressDrawable;
    private BrowserView2 progressBarListener;
    private ProgressRefresher progressTimer;
    private Drawable thumbDrawable;

    public UCCustomProgressBar(Context context) {
        super(context);
        init();
    }

    public UCCustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UCCustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Drawables are loaded before the first draw; clearing the background leaves onDraw as the
        // only painting, and setWillNotDraw(false) makes sure onDraw is called.
        onStop2();
        setWillNotDraw(false);
        setBackgroundColor(0);
        setBackgroundDrawable(null);
        StringResources.getInstance().addListener(this);
    }

    /**
     * An existing refresher is reused instead of being replaced.
     */
    public final void startProgressTimer() {
        if (this.progressTimer == null) {
            this.progressTimer = new ProgressRefresher(this);
        }
    }

    public final void stopProgressTimer() {
        if (this.progressTimer != null) {
            // After this, onDraw draws nothing because progressTimer is null.
            this.progressTimer.stop();
            this.progressTimer = null;
        }
    }

    public final boolean isProgressVisible() {
        // Zero is View.VISIBLE.
        return getVisibility() == 0;
    }

    public final ProgressRefresher getProgressTimer() {
        return this.progressTimer;
    }

    @Override
    public final void onStop2() {
        StringResources resources = StringResources.getInstance();
        this.backgroundDrawable = resources.getDrawable(10123);
        this.thumbDrawable = resources.getDrawable(10124);
        this.progressDrawable = resources.getDrawable(10125);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int i;
        super.onDraw(canvas);
        if (this.progressTimer != null && ProgressRefresher.getProgress() > 0.0f) {
            float progress = ProgressRefresher.getProgress();
            int save = canvas.save();
            int measuredWidth = getMeasuredWidth();
            // Example: width 300, progress 40 gives 120; with a 16 px thumb the fill covers 0..104
            // and the thumb 104..120. At 100 or above it is 300 + (16>>3) = 302, so the thumb
            // starts at 286.
            if (progress < 100.0f) {
                i = Math.round(((float) measuredWidth) * (progress / 100.0f));
            } else {
                i = Math.round((float) measuredWidth);
            }
            if (progress >= 100.0f) {
                i += this.thumbDrawable.getIntrinsicWidth() >> 3;
            }
            if (!(this.backgroundDrawable == null || !this.backgroundEnabled)) {
                this.backgroundDrawable.draw(canvas);
            }
            if (!(this.progressDrawable == null || this.thumbDrawable == null)) {
                // The fill ends where the thumb begins; at very low progress this width can be
                // negative.
                this.progressDrawable.setBounds(0, 0, i - this.thumbDrawable.getIntrinsicWidth(), getMeasuredHeight());
                this.progressDrawable.draw(canvas);
            }
            if (this.thumbDrawable != null) {
                canvas.save();
                canvas.translate((float) (i - this.thumbDrawable.getIntrinsicWidth()), 0.0f);
                this.thumbDrawable.draw(canvas);
                canvas.restore();
            }
            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int measuredHeight = getMeasuredHeight();
        // Background and thumb bounds depend only on the measured size, so they are set here; the
        // fill's width changes with progress and is set in onDraw.
        if (this.backgroundDrawable != null) {
            this.backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), measuredHeight);
        }
        if (this.thumbDrawable != null) {
            this.thumbDrawable.setBounds(0, 0, this.thumbDrawable.getIntrinsicWidth(), measuredHeight);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.progressBarListener != null) {
            // Becoming visible calls showOverlay; any other visibility hands this bar to the
            // listener's setProgressBar.
            if (visibility == 0) {
                this.progressBarListener.showOverlay();
            } else {
                this.progressBarListener.setProgressBar(this);
            }
        }
    }

    public void setEnableBackground(boolean enable) {
        this.backgroundEnabled = enable;
    }

    public void setProgressBarListener(BrowserView2 listener) {
        this.progressBarListener = listener;
    }

    public void setProgressTimer(ProgressRefresher timer) {
        // Links both ways so the refresher can reach this bar; passing null detaches without
        // stopping the previous refresher.
        this.progressTimer = timer;
        if (this.progressTimer != null) {
            this.progressTimer.setProgressBar(this);
        }
    }
}
