/*
 * Drawable that paints two one-pixel lines of different colours along the top of its bounds, one
 * row above the other. draw is overridden without calling super, so only these two lines are
 * painted.
 */
package com.uc.browser.bookmark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

/**
 * 收藏夹界面的分隔条，由两条相邻的直线组成
 */
public final class DividerDrawable extends ColorDrawable {

    /**
     * 第一条线的颜色
     */
    private int startColor;

    /**
     * 第二条线的颜色
     */
    private int endColor;

    /**
     * 用于绘制直线
     */
    private Paint paint;

    /**
     * 初始化分隔条绘制器
     *
     * @param startColor
     *            第一条线的颜色
     * @param endColor
     *            第二条线的颜色
     */
    public DividerDrawable(int startColor, int endColor) {
        super(Color.TRANSPARENT);
        this.startColor = startColor;
        this.endColor = endColor;
        this.paint = new Paint();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(startColor);
        // Only bounds.top is used, so any height past two pixels stays blank. For example, bounds
        // top 10 gives lines at y 10 and 11.
        canvas.drawLine(bounds.left, bounds.top, bounds.right,
                bounds.top, paint);
        paint.setColor(endColor);
        canvas.drawLine(bounds.left, bounds.top + 1, bounds.right,
                bounds.top + 1, paint);
    }
}
