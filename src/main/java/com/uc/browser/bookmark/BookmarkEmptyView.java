/*
 * Placeholder widget for a list with nothing to show. It draws a horizontally centred icon, a
 * title below it and an optional subtitle under that, using the container's colours and font
 * sizes.
 */
package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.uc.widget.TouchWidget;

/**
 * 显示该列表为空时的提示界面
 */
final class BookmarkEmptyView extends TouchWidget {

    /**
     * 提示视图标题
     */
    private String title;

    /**
     * 提示文字
     */
    private String subtitle;

    /**
     * 提示图片
     */
    private Bitmap icon;
    private BookmarkTabContainer container;

    public BookmarkEmptyView(BookmarkTabContainer container, String title, String subtitle, Bitmap icon){
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    @Override
    public final void draw2(Canvas canvas){
        paint.setColor(container.folderIconSize);
        paint.setTextSize(container.noTipFontSize);
        // The icon and one title line are centred together vertically. For example, height 400,
        // icon 100 and text size 20 give y = 140, so the title baseline lands at 260.
        int y = (int) ((height - icon.getHeight() - paint.getTextSize()) / 2);
        canvas.drawBitmap(icon, (width - icon.getWidth()) / 2, y, paint);
        canvas.drawText(title, (width - paint.measureText(title)) / 2, icon.getHeight() + y + paint.getTextSize(), paint);
        if (subtitle != null) {
            paint.setColor(container.fileIconSize);
            paint.setTextSize(container.noTipHintFontSize - 3);
            canvas.drawText(subtitle, (width - paint.measureText(subtitle)) / 2, y + icon.getHeight() + paint.getTextSize()*2 +10, paint);
        }
    }
}
