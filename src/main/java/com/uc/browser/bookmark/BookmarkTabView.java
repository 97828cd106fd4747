/*
 * Draws one plain bookmark row: a left icon, the entry's title, and under it the host taken from
 * the entry's address. Both lines are ellipsized to the row width minus textPaddingRight. Colours
 * and sizes come from the shared BookmarkTabContainer, and the left offset can be moved so that
 * FolderTabView can indent its children.
 */
package com.uc.browser.bookmark;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.uc.widget.TouchWidget;

import unnamed.UrlItem;
import unnamed.StringUtil;
import unnamed.BrowserView2;

public final class BookmarkTabView extends TouchWidget implements BrowserView2 {

    private BookmarkTabContainer container;

    private UrlItem entry;

    private Paint subtitlePaint;

    private int startX;

    /**
     * Cached ellipsized lines, built on the first draw after being null. setEntry does not clear
     * them, so BookmarkViewPool clears them itself.
     */
    String title;

    String subtitle;

    public BookmarkTabView(BookmarkTabContainer container, UrlItem entry) {
        subtitlePaint = new Paint(1);
        title = null;
        subtitle = null;
        this.container = container;
        this.entry = entry;
        paint.setColor(container.webNameColor);
        paint.setTextSize(container.webNameFontSize);
        subtitlePaint.setColor(container.webUrlColor);
        subtitlePaint.setTextSize(container.webUrlFontSize);
        startX = container.filePaddingLeft;
    }

    @Override
    public final UrlItem getCurrentTab() {
        return entry;
    }

    @Override
    public final void draw2(Canvas canvas) {
        // Same colour choice as the other row views: state 0 is normal, states 1 and 2 switch both
        // paints, and other states keep the last colours.
        byte state = getState();
        if (state == 0) {
            paint.setColor(container.webNameColor);
            subtitlePaint.setColor(container.webUrlColor);
        } else if ((state == 2) || (state == 1)) {
            paint.setColor(container.noTipColor);
            subtitlePaint.setColor(container.selectedTextColor2);
        }
        canvas.drawBitmap(container.folderBitmap, startX, (getHeight() - container.folderBitmap.getHeight()) / 2, null);
        int xStart = startX + container.folderBitmap.getWidth() + container.textImageGap;
        if (title == null) {
            title = BookmarkTabContainer.ellipsize(entry.getUrlTitle(), (width - xStart)
                    - container.textPaddingRight, paint);
        }
        canvas.drawText(title, xStart, getHeight() / 2, paint);
        if (subtitle == null) {
            subtitle = BookmarkTabContainer.ellipsize(StringUtil
                    .extractHost(entry.getUrlAddress()), (width - xStart)
                    - container.textPaddingRight, subtitlePaint);
        }
        // This baseline lies below the title's mid-height baseline by the negative ascent plus 3
        // px.
        canvas.drawText(subtitle, xStart, 3f + getHeight() / 2 - subtitlePaint.ascent(),
                subtitlePaint);
    }

    public final void setEntry(UrlItem entry) {
        this.entry = entry;
    }

    /**
     * BookmarkViewPool sets this back to filePaddingLeft on reuse, so any indent must be applied
     * after the view is obtained.
     */
    public final void setStartX(int startX) {
        this.startX = startX;
    }
}
