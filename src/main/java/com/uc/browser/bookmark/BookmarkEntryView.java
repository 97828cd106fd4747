/*
 * Draws one bookmark row with a left icon, an ellipsized title over its address, and a right-hand
 * toggle icon, and reports the row's UrlItem through getCurrentTab. Colours, fonts, padding and
 * bitmaps all come from the shared BookmarkTabContainer. The toggle starts from whether
 * BrowserSessionManager already contains the entry's title and address. A tap in the right-hand
 * strip flips it, swaps the icon and passes the new value to the container's listener. Title and
 * subtitle are ellipsized once and cached until a caller sets them back to null.
 */
package com.uc.browser.bookmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.uc.widget.TouchWidget;

import unnamed.UrlItem;
import unnamed.BrowserSessionManager;
import unnamed.BrowserView2;

public final class BookmarkEntryView extends TouchWidget implements BrowserView2 {

    /**
     * Icon for the toggle: moveIconBitmap when checked, deleteIconBitmap otherwise. Its width also
     * fixes where the text ends and where taps count.
     */
    private Bitmap checkIcon;

    private BookmarkTabContainer container;

    private UrlItem entry;

    /**
     * When false, no toggle icon is drawn and neither isTapAt nor hitTest reports a hit.
     */
    boolean hasCheckbox;

    private Paint subtitlePaint;

    private int startX;

    /**
     * Cached ellipsized text, computed on the first draw2 after being null, so callers that rebind
     * the entry must clear both fields.
     */
    String title;

    String subtitle;

    boolean checked;

    public BookmarkEntryView(BookmarkTabContainer container, UrlItem entry) {
        hasCheckbox = true;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        subtitlePaint = new Paint(1);
        title = null;
        subtitle = null;
        this.container = container;
        this.entry = entry;
        checked = BrowserSessionManager.getInstance().containsEntry(entry.getUrlTitle(),
                entry.getUrlAddress());
        if (checked) {
            checkIcon = container.moveIconBitmap;
        } else {
            checkIcon = container.deleteIconBitmap;
        }
        paint.setTextSize(container.webNameFontSize);
        paint.setColor(container.webNameColor);
        subtitlePaint.setColor(container.webUrlColor);
        subtitlePaint.setTextSize(container.webUrlFontSize);
        startX = container.filePaddingLeft;
        setPressable(true);
    }

    @Override
    public final UrlItem getCurrentTab() {
        return entry;
    }

    @Override
    public final void draw2(Canvas canvas) {
        // State 0 restores the normal colours, and states 1 and 2 switch to noTipColor and
        // selectedTextColor2. Any other state keeps the colours from the last draw.
        byte state = getState();
        if (state == 0) {
            paint.setColor(container.webNameColor);
            subtitlePaint.setColor(container.webUrlColor);
        } else if ((state == 2) || (state == 1)) {
            paint.setColor(container.noTipColor);
            subtitlePaint.setColor(container.selectedTextColor2);
        }
        canvas.drawBitmap(container.folderBitmap, startX, (getHeight() - container.folderBitmap.getHeight()) / 2, null);
        int xStart = startX + container.folderBitmap.getWidth();
        xStart += container.textImageGap;
        // Text runs from xStart to checkX minus textPaddingRight. For example, width 480, a 40 px
        // icon, startX 10, a 32 px folder bitmap and a gap of 8 give checkX 430 and xStart 50;
        // with padding 10 that leaves 370 px for text.
        int checkX = width - checkIcon.getWidth() - 10;
        String urlName = entry.getUrlTitle();
        // Titles that are null or only one character long fall back to the address.
        if (urlName == null || urlName.length() <= 1) {
            urlName = entry.getUrlAddress();
        }
        if (title == null) {
            title = BookmarkTabContainer.ellipsize(urlName,
                    (checkX - xStart)
                            - container.textPaddingRight, paint);
        }
        canvas.drawText(title, xStart, getHeight() / 2, paint);
        if (subtitle == null) {
            subtitle = BookmarkTabContainer.ellipsize(entry
                    .getUrlAddress(), (checkX - xStart)
                    - container.textPaddingRight, subtitlePaint);
        }
        // The title baseline sits at mid-height. Ascent is negative, so this baseline lies one
        // ascent plus 3 px below it, stacking the address under the title.
        canvas.drawText(subtitle, xStart, 3f + getHeight() / 2 - subtitlePaint.ascent(),
                subtitlePaint);
        if (hasCheckbox) {
            // The icon is re-picked from checked on every draw because BookmarkViewPool sets
            // checked directly when it reuses a view.
            if (checked) {
                checkIcon = container.moveIconBitmap;
            } else {
                checkIcon = container.deleteIconBitmap;
            }
            canvas.drawBitmap(checkIcon, checkX, (getHeight() - checkIcon.getHeight()) / 2, null);
        }
    }

    @Override
    protected final boolean isTapAt(int tapX, int tapY) {
        boolean isTap = false;
        if (hasCheckbox) {
            // The tap strip starts 20 px left of the icon and runs to the right edge over the full
            // height; a 480 px row with a 40 px icon gives x 420 to 480.
            int checkBoxX = getWidth() - checkIcon.getWidth() - 20;
            isTap = (new Rect(checkBoxX, 0, getWidth(), 0 + getHeight())).contains(tapX, tapY);
            if (isTap) {
                checked = !checked;
                if (checked) {
                    checkIcon = container.moveIconBitmap;
                } else {
                    checkIcon = container.deleteIconBitmap;
                }
                invalidate();
                // The listener may be absent; the toggle and the redraw happen either way.
                if (container.listener != null) {
                    container.listener.setTabPinned(entry, checked);
                }
            }
        }
        return isTap;
    }

    public final void setEntry(UrlItem entry) {
        this.entry = entry;
        invalidate();
    }

    @Override
    protected final boolean hitTest(int tapX, int tapY) {
        boolean hitDetected = false;
        if (hasCheckbox) {
            // The hit region spans from 10 px left of the icon to the right edge; for a 480 px row
            // and a 40 px icon that is x 430 to 480.
            int checkBoxX = getWidth() - checkIcon.getWidth() - 10;
            Rect checkBoxArea = new Rect(checkBoxX, 0, checkIcon.getWidth() + checkBoxX + 10, 0 + getHeight());
            hitDetected = checkBoxArea.contains(tapX, tapY);
        }
        return hitDetected;
    }
}
