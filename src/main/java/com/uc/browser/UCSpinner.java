/*
 * Clickable view that shows the selected entry of a string list and opens a single-choice dialog
 * to pick another. setDatas and setSelectedIndex supply the list and the index. draw paints the
 * background and the chosen string, cut down to the longest prefix that fits the padded width.
 * onClick copies the list into an array and shows a CustomDialog2 with the current index checked.
 * The dialog receives a SpinnerSelectListener bound to this view for the choice.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.uc.browser.hi.R;

import java.util.List;

import unnamed.CustomDialog2;
import unnamed.StringResources;

public class UCSpinner extends View implements View.OnClickListener {

    private int textColor;
    private float textSize;
    /**
     * Raw list whose elements draw and onClick read as Strings; null means no entries, so nothing
     * is drawn and clicks do nothing.
     */
    private List datas;
    int selectedIndex;

    /**
     * Constructor.
     */
    public UCSpinner(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     */
    public UCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.datas = null;
        this.selectedIndex = 0;
        // These defaults are overwritten a few lines below by resource color 1 and the
        // listitem_title_text dimension.
        this.textColor = 0xffff0000;
        this.textSize = 15;
        StringResources resourceManager = StringResources.getInstance();
        this.textColor = StringResources.getColor(1);
        this.textSize = this.getResources().getDimension(R.dimen.listitem_title_text);
        this.setBackgroundDrawable(resourceManager.getDrawable(10277));
        setOnClickListener(this);
    }

    /**
     * Returns the selected index.
     */
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public void draw(Canvas canvas) {
        final Drawable bg = getBackground();

        final int paddingRight = this.getPaddingRight();
        final int paddingLeft = this.getPaddingLeft();

        if (bg != null) {
            // The background is drawn by hand at full size because super.draw is not called.
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.draw(canvas);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(this.textSize);

        // Equals the text height above the baseline minus the descent, so the baseline (height +
        // ascent) / 2 centers the glyph box. Example: ascent -12, descent 4, height 40 gives 8 and
        // baseline 24, a box from 12 to 28 centered at 20.
        int ascent = (int) (-paint.descent() - paint.ascent());

        // Re-read on every draw, so a color from setTextColor is replaced before it reaches the
        // paint.
        this.textColor = StringResources.getInstance().getColor(1);
        paint.setColor(this.textColor);
        paint.setTextAlign(Paint.Align.LEFT);

        int x = paddingLeft;
        int difference = this.getWidth() - paddingRight - paddingLeft;
        if (difference <= 0) {
            return;
        }

        String str;

        // An index out of range, including the default 0 on an empty list, leaves str null, and
        // nothing is drawn.
        if (this.datas != null && this.selectedIndex >= 0 && this.selectedIndex < this.datas.size()) {
            str = (String) this.datas.get(this.selectedIndex);
        } else {
            str = null;
        }

        if (str == null) {
            return;
        }

        str = String.valueOf(str);

        if (paint.measureText(str, 0, str.length()) <= difference) {
            canvas.drawText(str, x, (this.getHeight() + ascent) >> 1, paint);
            return;
        } else {
            float width = 0.0f;
            // Grows the prefix until it overflows, then steps back. Example: difference 50 and
            // prefix widths 20, 40, 60: the loop exits with idx 4, and idx - 2 = 2 draws the 40 px
            // prefix. The whole string is wider than difference, so idx never passes its length.
            int idx = 1;
            while (width <= difference) {
                width = paint.measureText(str, 0, idx);
                idx++;
            }
            idx -=2;
            // If even the first character is too wide, idx ends at 0 and nothing is drawn.
            if (idx > 0) {
                canvas.drawText(str.substring(0, idx), x, (this.getHeight() + ascent) >> 1, paint);
            }
        }
        
        return;
    }

    @Override
    public void onClick(View v) {
        if (this.datas != null) {
            // toArray into a String[] needs every element to be a String.
            String[] arr = new String[this.datas.size()];
            this.datas.toArray(arr);

            CustomDialog2 cd = new CustomDialog2(this.getContext());
            final StringResources resourceManager = StringResources.getInstance();
            cd.setTitle(resourceManager.getString(510));
            cd.setIcon(resourceManager.getDrawable(10064));
            cd.setSingleChoiceItems(arr, this.selectedIndex, new SpinnerSelectListener(this));
            cd.setNegativeButton(StringResources.getInstance().getString(509), new DismissClickListener2());
            cd.show();
        }
    }

    /**
     * setDatas(List datas)
     */
    public void setDatas(List datas) {
        this.datas = datas;
    }

    /**
     * setSelectedIndex(int idx)
     */
    public void setSelectedIndex(int idx) {
        this.selectedIndex = idx;
    }

    /**
     * setTextColor(int color)
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * setTextSize(float size)
     */
    public void setTextSize(float size) {
        this.textSize = size;
    }

}
