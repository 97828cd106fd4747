/*
 * Draws one bar cell: an optional icon above or centred in the box, and an optional label, in a
 * box whose width and height the caller passes to draw. The icon's bounds are fixed when it is
 * set, and the label's pixel width is measured whenever the text or text size changes, so draw can
 * centre both without measuring again. A Paint created on first need holds text size and colour.
 * On every call, draw switches that Paint and the icon between the enabled and disabled alpha and
 * colour. Items whose type is 1 are skipped by draw entirely.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class BarItem {
    protected Drawable icon;
    /**
     * Width and height of -1 mean unset, so setIcon takes the drawable's intrinsic size; any other
     * value, including the 0 written by clearIcon, is kept by later setIcon calls.
     */
    protected int iconHeight = -1;
    protected int iconWidth = -1;
    protected String text;
    protected int textSize = 12;
    private Paint paint;
    private int id;

    private int gravity = 17;
    private int textWidth = 0;
    private int textColor = -1;
    private int disabledColor = -6568735;
    protected int type = 0;
    protected boolean enabled = true;
    protected int bottomMargin = 0;
    protected int topOffset = 0;
    protected int alignMode = 0;
    protected int normalAlpha = 255;
    protected int disabledAlpha = 90;

    public BarItem(int id) {
        this.id = id;
    }

    /**
     * setText, setTextSize and draw call this themselves while paint is null, so callers need not
     * call it first; calling it again reapplies the current size and colour.
     */
    public final void initStyle() {
        if (this.paint == null) {
            this.paint = new Paint();
        }
        this.paint.setTextSize((float) this.textSize);
        this.paint.setColor(this.textColor);
        this.paint.setAntiAlias(true);
        this.paint.setTypeface(Typeface.DEFAULT);
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Also fixes bottomMargin at 4, which draw uses as the label baseline's distance above the box
     * bottom when an icon is present.
     */
    public final void setTopOffset(int offset) {
        this.topOffset = offset;
        this.bottomMargin = 4;
    }

    /**
     * Example: box 60×50, icon 24×24, topOffset 6, label 30 px wide, alignMode 0: icon is drawn at
     * (18,6) and the baseline at x 15, y 50-4 = 46. In alignMode 2 the icon is centred vertically
     * and no label is drawn; in alignMode 1 the label is also omitted.
     */
    public void draw(Canvas canvas, int boxWidth, int boxHeight) {
        if (this.type != 1) {
            int iconX;
            int iconY;
            if (this.paint == null) {
                initStyle();
            }
            this.paint.setShadowLayer(3.0f, 0.0f, 0.0f, 0);
            Drawable drawable = this.icon;
            if (this.enabled) {
                this.paint.setAlpha(this.normalAlpha);
                if (this.icon != null) {
                    this.icon.setAlpha(this.normalAlpha);
                }
                this.paint.setColor(this.textColor);
            } else {
                this.paint.setAlpha(this.disabledAlpha);
                if (this.icon != null) {
                    this.icon.setAlpha(this.disabledAlpha);
                }
                this.paint.setColor(this.disabledColor);
            }
            canvas.save();
            int i = this.gravity;
            if (drawable != null) {
                iconX = (boxWidth - this.iconWidth) / 2;
                iconY = this.topOffset;
                // With no label, or in alignMode 2, the icon is centred vertically instead of
                // being placed at topOffset.
                if (this.text == null || this.text.length() == 0 || this.alignMode == 2) {
                    iconY = (boxHeight - this.iconHeight) / 2;
                }
                canvas.translate((float) iconX, (float) iconY);
                drawable.draw(canvas);
            } else {
                iconY = 0;
                iconX = 0;
            }
            if (this.text != null && this.text.length() > 0 && this.alignMode == 0) {
                int textX = (boxWidth - this.textWidth) / 2;
                // A label wider than the box starts at the left edge instead of at a negative x.
                if (textX < 0) {
                    textX = 0;
                }
                // Without an icon, the ascent-to-descent span is centred: ascent is negative, so
                // (h - descent - ascent)/2 puts the baseline below the middle. Example: h 40,
                // ascent -11, descent 3 gives 24.
                int textY = drawable == null ? (int) ((boxHeight - this.paint.descent() - this.paint.ascent()) / 2.0f) : boxHeight - this.bottomMargin;
                // The canvas is still translated to the icon position
                canvas.translate((float) (textX - iconX), (float) (textY - iconY));
                canvas.drawText(this.text, 0.0f, 0.0f, this.paint);
            }
            canvas.restore();
        }
    }

    /**
     * A null drawable is ignored and the previous icon stays; bounds always start at (0,0), since
     * draw translates the canvas to place the icon.
     */
    public final void setIcon(Drawable drawable) {
        if (drawable != null) {
            if (this.iconWidth == -1) {
                this.iconWidth = drawable.getIntrinsicWidth();
            }
            if (this.iconHeight == -1) {
                this.iconHeight = drawable.getIntrinsicHeight();
            }
            this.icon = drawable;
            this.icon.setBounds(0, 0, this.iconWidth, this.iconHeight);
        }
    }

    public final void setText(String itemText) {
        if (this.paint == null) {
            initStyle();
        }
        // Measured with the current paint size; setTextSize re-measures, so the two setters may be
        // called in either order.
        this.textWidth = (int) this.paint.measureText(itemText);
        this.text = itemText;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    /**
     * Keeps the drawable but collapses its bounds to 0×0, so draw still runs the icon layout, just
     * with nothing visible.
     */
    public final void clearIcon() {
        this.iconWidth = 0;
        this.iconHeight = 0;
        if (this.icon != null) {
            this.icon.setBounds(0, 0, this.iconWidth, this.iconHeight);
        }
    }

    public final void setTextSize(int size) {
        // An unchanged size returns at once without touching the paint or textWidth.
        if (this.textSize != size) {
            this.textSize = size;
            if (this.paint == null) {
                initStyle();
            } else {
                this.paint.setTextSize((float) this.textSize);
            }
            if (this.text != null) {
                this.textWidth = (int) this.paint.measureText(this.text);
            }
        }
    }

    public final void setType(int itemType) {
        this.type = itemType;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setTextColor(int color) {
        this.textColor = color;
    }

    public final void setDisabledColor(int color) {
        this.disabledColor = color;
    }

    public final void setAlignMode(int mode) {
        this.alignMode = mode;
    }
}
