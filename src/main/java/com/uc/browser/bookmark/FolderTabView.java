/*
 * Group header for one bookmark folder. Its children are plain bookmark rows, one per entry that
 * BrowserSessionManager lists under the folder, taken from the container's view pool and indented
 * to subfilePaddingLeft. setEntry rebuilds those children for a new folder. Drawing uses a single
 * paint for the top line, the background and the title, so its colour is set before each of them.
 * An arrow icon shows whether the group is expanded.
 */
package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.uc.widget.GroupHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import unnamed.UrlItem;
import unnamed.BrowserSessionManager;
import unnamed.BrowserView2;

public final class FolderTabView extends GroupHeader implements BrowserView2 {

    private BookmarkTabContainer container;

    private UrlItem entry;

    public FolderTabView(BookmarkTabContainer container, UrlItem entry) {
        this.container = container;
        this.entry = entry;
        setChildren(buildChildren());
        paint.setColor(container.folderTextColor);
        paint.setTextSize(container.folderFontSize);
    }

    /**
     * A null listing gives an empty vector. The indent is set after obtainItemView because that
     * call resets a reused row to filePaddingLeft.
     */
    private Vector buildChildren() {
        Vector vector = new Vector();
        BookmarkUtil bookmarks = container.folderTree;
        UrlItem item = entry;
        ArrayList children = BrowserSessionManager.getInstance().listEntries(item);
        if (children != null) {
            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                UrlItem urlItem = (UrlItem) iterator.next();
                BookmarkTabView bookmarkView = container.itemFactory.obtainItemView(urlItem);
                bookmarkView.setStartX(container.subfilePaddingLeft);
                vector.add(bookmarkView);
            }
        }

        return vector;
    }

    @Override
    public final UrlItem getCurrentTab() {
        return entry;
    }

    @Override
    public final void draw2(Canvas canvas) {
        // rightIconWidth is used here as the colour of the 1 px top line.
        paint.setColor(container.rightIconWidth);
        canvas.drawLine(0f, 0f, getWidth(), 1f, paint);
        byte state = getState();
        if (state == 0) {
            paint.setColor(container.folderTextColor);
        } else if ((state == 2) || (state == 1)) {
            paint.setColor(container.fileTextColor);
        }
        // The background starts at y 1 so that the line stays visible.
        canvas.drawRect(0f, 1f, getWidth(), getHeight(), paint);
        canvas.drawBitmap(container.fileBitmap, container.filePaddingLeft,
                (getHeight() - container.fileBitmap.getHeight()) / 2, null);
        Bitmap iconBitmap;
        if (expanded) {
            iconBitmap = container.rotatedArrowBitmap;
        } else {
            iconBitmap = container.arrowBitmap;
        }
        BookmarkTabContainer tabContainer = container;
        int leftX = container.filePaddingLeft;
        int padding = container.textImageGap;
        int fileWidth = container.fileBitmap.getWidth();
        int xStart = leftX + fileWidth + padding;
        int rightIconWidth = width;
        int iconWidth = iconBitmap.getWidth();
        // The title ends 13 px left of the arrow, less textPaddingRight. Unlike in the row views,
        // it is ellipsized again on every draw.
        int xEnd = rightIconWidth - iconWidth - 13;
        if (state == 0) {
            paint.setColor(container.webNameColor);
        } else if ((state == 2) || (state == 1)) {
            paint.setColor(container.noTipColor);
        }
        String folderName = entry.getUrlTitle();
        String displayText = BookmarkTabContainer.ellipsize(folderName, (xEnd - xStart)
                - tabContainer.textPaddingRight, paint);
        float x = xStart;
        float height = getHeight();
        float fontAscent = paint.ascent();
        // Ascent is negative, so this centres the text's ascent box: a height of 60 with ascent
        // -20 gives baseline 40.
        canvas.drawText(displayText, x, (height - fontAscent) / 2.0F, paint);
        canvas.drawBitmap(iconBitmap, xEnd, (getHeight() - iconBitmap.getHeight()) / 2, null);
    }

    public final void setEntry(UrlItem entry) {
        this.entry = entry;
        setChildren(buildChildren());
    }
}
