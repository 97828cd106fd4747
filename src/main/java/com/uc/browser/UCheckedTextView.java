/*
 * Checked text view that paints a themed checkmark itself at its right edge. The constructors read
 * a boolean theme attribute, which defaults to true. applyTheme then installs checkmark drawable
 * 10249 or none and sets a pressed/normal text color list. setCheckMarkDrawable stores the
 * drawable and widens the right padding by its width. drawableStateChanged pushes the view state
 * into the drawable and requests a redraw. onDraw sets the checked or empty state and paints the
 * current frame inside the reserved padding.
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
public class UCheckedTextView
extends CheckedTextView {

    /**
     * Show checked state custom drawable
     */
    private static final int[] CHECKED_STATE = { android.R.attr.state_checked };

    /**
     * Null means no checkmark, and drawableStateChanged and onDraw then skip it.
     */
    private Drawable checkMarkDrawable;

    private void applyTheme(boolean isChecked) {
        setCheckMarkDrawable(isChecked
            ? StringResources.getInstance().getDrawable(10249)
            : null);

        // The first row matches a pressed, enabled view in a focused window and gives color 115;
        // the empty row matches any other state and gives 114.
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

    public UCheckedTextView(Context context) {
        super(context);
        applyTheme(true);
    }

    public UCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeResourceIds.attrIds);
        // Attribute index 0 of ThemeResourceIds.attrIds; when absent it reads as true and the
        // checkmark is shown.
        applyTheme(typedArray.getBoolean(0, true));
    }

    public UCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeResourceIds.attrIds);
        applyTheme(typedArray.getBoolean(0, true));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (checkMarkDrawable != null) {
            // Copies the view's full drawable state so the checkmark follows pressed and focus
            // changes, then invalidates to repaint.
            int[] myDrawableState = getDrawableState();

            // Set the state of the Drawable
            checkMarkDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checkMarkDrawable != null) {
            // This replaces the state set in drawableStateChanged, so the frame actually drawn
            // depends only on isChecked.
            if (this.isChecked()) {
                checkMarkDrawable.setState(CHECKED_STATE);
            } else {
                checkMarkDrawable.setState(new int[] { });
            }
            Drawable d = checkMarkDrawable.getCurrent();
            if (d != null) {
                int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int height = d.getIntrinsicHeight();
                int y = 0;
                // y stays 0 for TOP or any gravity other than BOTTOM and CENTER_VERTICAL. Example:
                // height 60, mark 24, BOTTOM gives y = 36.
                switch (verticalGravity) {
                    case Gravity.BOTTOM:
                        y = getHeight() - height;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        y = (getHeight() - height) / 2;
                        break;
                }
                int right = getWidth();
                // Width comes from the checkmark's intrinsic width and height from the current
                // frame; the left edge starts at the right padding added by setCheckMarkDrawable.
                d.setBounds(right - getPaddingRight(), y,
                        right - getPaddingRight() + checkMarkDrawable.getIntrinsicWidth(),
                        y + height);
                d.draw(canvas);
            }
        }
    }

    @Override
    public void setCheckMarkDrawable(Drawable d) {
        // Not handed to super; each call with a non-null drawable adds its width to the present
        // right padding.
        checkMarkDrawable = d;
        if (d != null) {
            setPadding(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight() + checkMarkDrawable.getIntrinsicWidth(),
                    getPaddingBottom());
        }
    }

}
