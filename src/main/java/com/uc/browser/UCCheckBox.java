/*
 * Shows a text label with an optional themed checkmark that the view paints itself at its right
 * edge. The constructors read a boolean theme attribute, which defaults to true, and pass it to
 * applyTheme. applyTheme installs the checkmark through setCheckMarkDrawable and sets a
 * pressed/normal text color list. setCheckMarkDrawable keeps the drawable in a private field and
 * reserves room by widening the right padding. onDraw then paints the drawable inside that
 * padding, choosing its frame from isChecked on every draw.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import unnamed.StringResources;
import unnamed.ThemeResourceIds;

/**
 * This custom view can show a checkmark.
 * 
 */
public class UCCheckBox
extends CheckedTextView {

    /**
     * Show a checked state custom drawable
     */
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    /**
     * Checkmark painted by onDraw; when null, padding is left alone and nothing extra is drawn.
     */
    private Drawable checkMarkDrawable;

    /**
     * Applies theme.
     * 
     * @param isChecked Whether the checkmark should be displayed in addition to the text.
     */
    private void applyTheme(boolean isChecked) {
        // When isChecked is false the null drawable leaves the padding unchanged and onDraw draws
        // no checkmark.
        setCheckMarkDrawable(isChecked
            ? StringResources.getInstance().getDrawable(10248)
            : null);

        // ColorStateList uses the first row whose states all match: a pressed, enabled view in a
        // focused window gets color 115, and the empty row catches every other state with color
        // 114.
        int[][] states = {
            new int[] {
                android.R.attr.state_pressed,
                android.R.attr.state_enabled,
                android.R.attr.state_window_focused
            },
            new int[] {}
        };
        int[] colors = new int[] {
                StringResources.getInstance().getColor(115),
                StringResources.getInstance().getColor(114)
        };
        this.setTextColor(new ColorStateList(states, colors));
    }

    public UCCheckBox(Context context) {
        super(context);
        applyTheme(true);
    }

    public UCCheckBox(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray typedArray = context.obtainStyledAttributes(attr, ThemeResourceIds.attrIds);
        // Index 0 of ThemeResourceIds.attrIds decides whether the checkmark is shown; if the
        // attribute is absent, getBoolean returns the default true.
        applyTheme(typedArray.getBoolean(0, true));
    }

    public UCCheckBox(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attr, ThemeResourceIds.attrIds);
        applyTheme(typedArray.getBoolean(0, true));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checkMarkDrawable != null) {
            // Forcing the state to checked or empty on each draw makes getCurrent return the frame
            // that matches isChecked.
            if (this.isChecked()) {
                checkMarkDrawable.setState(CHECKED_STATE);
            } else {
                checkMarkDrawable.setState(new int[]{});
            }
            Drawable d = checkMarkDrawable.getCurrent();
            if (d != null) {
                // Only BOTTOM and CENTER_VERTICAL move the mark; TOP or any other vertical gravity
                // keeps y at 0. Example: a 48 px tall view with a 20 px mark, centered, gives y =
                // (48 - 20) / 2 = 14.
                int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int height = d.getIntrinsicHeight();
                int y = 0;
                switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    y = (getHeight() - height) / 2;
                    break;
                }
                int right = getWidth();
                // The left edge is the width minus the right padding, which is where the padding
                // added by setCheckMarkDrawable begins, so the mark fills the strip reserved to
                // the right of the text.
                d.setBounds(right - getPaddingRight(), y,
                        right - getPaddingRight() + checkMarkDrawable.getIntrinsicWidth(),
                        y + height);
                d.draw(canvas);
            }
        }
    }

    /**
     * Set the checkmark drawable that will be drawn. 
     * 
     * @param d The checkmark drawable
     */
    @Override
    public void setCheckMarkDrawable(Drawable d) {
        // The drawable is kept here and not handed to super, so the parent class does not draw it.
        // Each non-null call adds the intrinsic width to the current right padding, so two calls
        // reserve the width twice.
        checkMarkDrawable = d;
        if (d != null) {
            setPadding(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight() + checkMarkDrawable.getIntrinsicWidth(),
                    getPaddingBottom());
        }
    }

}
