/*
 * Seek bar painted entirely from themed bitmaps instead of the platform track. initDrawables
 * builds a background track and a progress fill from border bitmaps, loads the thumb, and takes
 * the bar height from the horizontal border. draw replaces all of the superclass drawing. It
 * centers the track vertically, fills it up to the x position for getProgress, and centers the
 * thumb on that position.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import unnamed.BitmapSliceDrawable;
import unnamed.StringResources;

/**
 * A simplified custom seek bar.
 * 
 */
public class UCSeekBar
extends SeekBar {

    /**
     * Placeholder used only until initDrawables, which every constructor calls, replaces it with
     * the horizontal border height.
     */
    private int barHeight = 25;

    private Drawable progressBackground;
    private Drawable progressFill;
    private Drawable thumbDrawable;

    /**
     * Initializes all the bitmap drawable resources.
     */
    private void initDrawables() {
        StringResources resourceManager = StringResources.getInstance();

        Bitmap leftRightBorder = resourceManager.getBitmap(10203);

        Bitmap horizontalBorder = resourceManager.getBitmap(10204);

        Matrix m = new Matrix();

        m.setRotate(180);

        // A copy of the horizontal border turned 180 degrees, used as the first piece of the
        // background track.
        Bitmap reHorizontalBorder = Bitmap.createBitmap(horizontalBorder,
                0, 0, horizontalBorder.getWidth(),
                horizontalBorder.getHeight(), m, true);

        Bitmap leftRightProgressBorder = resourceManager.getBitmap(10205);

        Bitmap reLeftRightProgressBorder = resourceManager.getBitmap(10206);

        // The same empty slices array is passed to both slice drawables.
        byte[] slices = {};

        progressBackground = new BitmapSliceDrawable(new Bitmap[] {
                reHorizontalBorder, leftRightBorder, horizontalBorder
        }, slices);

        progressFill = new BitmapSliceDrawable(new Bitmap[] {
                reLeftRightProgressBorder,
                leftRightProgressBorder, leftRightProgressBorder
                }, slices);

        thumbDrawable = resourceManager.getDrawable(10207);

        barHeight = horizontalBorder.getHeight();
    }

    public UCSeekBar(Context context) {
        super(context);
        initDrawables();
    }

    public UCSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public UCSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables();
    }

    /**
     * super.draw is not called, so only the three drawables below appear, not the platform's own
     * track, thumb or background.
     */
    @Override
    public void draw(Canvas canvas) {
        // Calculates coordinate
        int canvasWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // left is half the total horizontal padding, which centers the track; it equals
        // paddingLeft only when both paddings match.
        int left = (getWidth() - canvasWidth) / 2;
        int top = (getHeight() - barHeight) / 2;
        int bottom = (getHeight() + barHeight) / 2;
        // Multiplying before dividing keeps integer precision. Example: width 200, paddings 10 and
        // 10, progress 50 of 100: canvasWidth 180, left 10, right = 50 * 180 / 100 + 10 = 100.
        int right = getProgress() * canvasWidth / getMax() + left;

        // Paints the background.
        Rect r = new Rect(left, top, left + canvasWidth, bottom);
        progressBackground.setBounds(r);
        progressBackground.draw(canvas);

        // Paints the progress.
        r = new Rect(left, top, right, bottom);
        progressFill.setBounds(r);
        progressFill.draw(canvas);

        // Paints the thumb.
        thumbDrawable.setBounds(right - thumbDrawable.getIntrinsicWidth() / 2,
                (getHeight() - thumbDrawable.getIntrinsicHeight()) / 2,
                right + thumbDrawable.getIntrinsicWidth() / 2,
                (getHeight() + thumbDrawable.getIntrinsicHeight()) / 2);
        // The bounds set above center the thumb's intrinsic size on right, so at progress 0 half
        // of the thumb sits left of the track.
        thumbDrawable.draw(canvas);
    }

}
