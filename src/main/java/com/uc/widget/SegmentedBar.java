/*
 * Lays visible items out in a row of equal cells and spreads the leftover bar width into equal
 * gaps between them. It draws a per-state background plus each item, maps touches to cells and
 * reports clicks. Items go into allItems through addItem, and updateVisibleItems copies those of
 * type 0 or 1 into visibleItems. Every touch, draw and position query uses visibleItems, so
 * updateVisibleItems must run before them. setSize2, setItemSize and updateVisibleItems recompute
 * the geometry and call the WindowEventListeners when gap or cell size changes. A release over a
 * pressed cell passes that item's id to the item listener.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.WindowEventListener;

public final class SegmentedBar extends TouchWidget {
    /**
     * Indices into stateDrawables; slot 0 holds the normal cell background.
     */
    private static int STATE_HIGHLIGHT = 1;
    private static int STATE_PRESSED = 2;
    private Vector allItems;
    private byte alignMode = 0;
    private int backgroundColor = -1;
    private int barHeight;
    private BrowserView2 barListener;
    private int barWidth;
    /**
     * Values 0 and 1 both stretch frameDrawable over the whole bar; any other value skips it.
     */
    private int drawMode = 1;
    private int itemWidth;
    private Vector listeners;
    private int pressedIndex = -1;
    private Vector visibleItems;

    // Maps an x offset inside the bar to the index of the visible item under it, or -1.
    private int indexAt(int x) {
        // The stride is itemWidth + itemGap. Example: width 40, gap 10, x 60 gives cell 1 at
        // offset 10, a hit. x 95 gives offset 45, which lies in the gap, so the result is -1. In
        // alignMode 0 the exact pixels 0 and itemWidth count as misses.
        int index;
        if (this.visibleItems != null && this.visibleItems.size() != 0) {
            index = 0;
            // Guards the division when width plus gap is zero or negative; the index then stays 0
            // and x is tested unchanged.
            if (this.itemWidth + this.itemGap > 0) {
                int offset = x % (this.itemWidth + this.itemGap);
                index = x / (this.itemWidth + this.itemGap);
                x = offset;
            }
            if (this.alignMode != 0 || x <= 0 || x >= this.itemWidth) {
                // Right-aligned cells sit in (gap, gap+width) of each stride, and indices count
                // from the right. Example: 4 items, width 40, gap 10, x 65 is in stride 1 at
                // offset 15, giving 4-1-1 = 2.
                if (this.alignMode == 1 && x > this.itemGap && x < this.itemGap + this.itemWidth) {
                    index = this.visibleItems.size() - index - 1;
                } else {
                    index = -1;
                }
            }
        } else {
            index = -1;
        }
        return index;
    }

    private int defaultItemType = 0;

    private Drawable frameDrawable;
    private int highlightIndex = -1;
    private int itemGap = 0;
    private int itemHeight;
    private Drawable[] stateDrawables = new Drawable[3];
    private int originX = 0;
    private int originY = 0;

    /**
     * Calls onRefresh on each listener in insertion order.
     */
    private void notifyListeners() {
        if (this.listeners != null) {
            for (WindowEventListener onRefresh : (Vector<WindowEventListener>) this.listeners) {
                onRefresh.onRefresh();
            }
        }
    }

    /**
     * Example: bar 200, cell 40, 4 items: (200-160)/3 = 13, and integer division drops the
     * remainder. One item takes all the leftover width as gap. With zero items the old gap stays.
     * Cells that overflow the bar give a negative gap.
     */
    private void updateGap() {
        int i = this.itemGap;
        if (this.visibleItems == null) {
            this.itemGap = 0;
        } else {
            int size = this.visibleItems.size();
            if (size > 1) {
                this.itemGap = (this.barWidth - (this.itemWidth * size)) / (size - 1);
            } else if (size == 1) {
                this.itemGap = this.barWidth - this.itemWidth;
            }
        }
        if (this.itemGap != i) {
            notifyListeners();
        }
    }

    /**
     * Returns the cell's left x (excluding padding) and a y midway between the item's top offset
     * plus cell height and its bottom margin, or (-1,-1) when no visible item has that id.
     * visibleItems must already exist.
     */
    public final Point findItemPosition(int itemId) {
        Point point = new Point(-1, -1);
        int size = this.visibleItems.size();
        int i = 0;
        BarItem barItem = null;
        while (i < size) {
            barItem = (BarItem) this.visibleItems.get(i);
            if (barItem.getId() != itemId) {
                i++;
            } else {
                point.set((this.itemWidth + this.itemGap) * i, (barItem.bottomMargin + (barItem.topOffset + this.itemHeight)) / 2);
                return point;
            }
        }
        return point;
    }

    public final Vector getItems() {
        return this.allItems;
    }

    @Override
    public final void draw2(Canvas canvas) {
        Paint paint = new Paint();
        // The fill is drawn only for colour values above zero; the default -1 is not drawn.
        if (this.backgroundColor > 0) {
            paint.setColor(this.backgroundColor);
            canvas.drawRect(0.0f, 0.0f, (float) this.barWidth, (float) this.barHeight, paint);
        }
        if (this.frameDrawable != null) {
            switch (this.drawMode) {
                case 0:
                case 1:
                    this.frameDrawable.setBounds(0, 0, this.barWidth, this.barHeight);
                    this.frameDrawable.draw(canvas);
                    break;
            }
        }
        if (this.visibleItems != null) {
            int size = this.visibleItems.size();
            // The cursor starts at the left padding, or at the right edge minus the right padding
            // when right-aligned, and then steps left.
            int i = this.alignMode == 1 ? this.barWidth - this.paddingRight : this.paddingLeft;
            // This paddingTop shift is still on the canvas when the method returns.
            canvas.translate(0.0f, (float) this.paddingTop);
            for (int i2 = 0; i2 < size; i2++) {
                BarItem barItem = (BarItem) this.visibleItems.get(i2);
                if (this.alignMode == 1) {
                    i -= this.itemWidth;
                }
                canvas.translate((float) i, 0.0f);
                // A pressed cell takes priority over a highlighted one; each state drawable is
                // drawn at the cell origin with bounds from setItemSize or setPressedDrawable.
                if (i2 == this.pressedIndex) {
                    if (this.stateDrawables[STATE_PRESSED] != null) {
                        this.stateDrawables[STATE_PRESSED].draw(canvas);
                    }
                } else if (i2 == this.highlightIndex) {
                    if (this.stateDrawables[STATE_HIGHLIGHT] != null) {
                        this.stateDrawables[STATE_HIGHLIGHT].draw(canvas);
                    }
                } else if (this.stateDrawables[0] != null) {
                    this.stateDrawables[0].draw(canvas);
                }
                canvas.save();
                barItem.draw(canvas, this.itemWidth, this.itemHeight);
                canvas.restore();
                // Undoes the per-cell shift so the next cell's x is again relative to the bar.
                canvas.translate((float) (-i), 0.0f);
                // Example: left padding 5, width 40, gap 10 puts cells at 5, 55, 105.
                // Right-aligned with bar 200 and right padding 5, cells start at 155, 105, 55.
                i = this.alignMode == 1 ? i - this.itemGap : this.itemWidth + i + this.itemGap;
            }
        }
    }

    public final void getOrigin(Point p) {
        if (p != null) {
            p.set(this.originX, this.originY);
        }
    }

    @Override
    public final void setBackgroundDrawable(Drawable drawable) {
        this.frameDrawable = drawable;
    }

    public final void addListener(WindowEventListener listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        this.listeners.add(listener);
    }

    public final boolean handleMotion(MotionEvent event) {
        // Event coordinates are made relative to the origin set by setOrigin.
        int x = ((int) event.getX()) - this.originX;
        int y = ((int) event.getY()) - this.originY;
        int action = event.getAction();
        boolean z;
        switch (action) {
            case 0:
                this.pressedIndex = indexAt(x);
                // Pressing a disabled item clears the press. A miss keeps -1 and still requests a
                // redraw.
                if (this.pressedIndex <= this.visibleItems.size() && (this.pressedIndex < 0 || this.pressedIndex >= this.visibleItems.size() || ((BarItem) this.visibleItems.get(this.pressedIndex)).isEnabled())) {
                    int i = this.pressedIndex;
                    invalidate();
                } else {
                    this.pressedIndex = -1;
                }
                z = true;
                break;
            case 1:
                if (this.pressedIndex >= 0 && this.pressedIndex < this.visibleItems.size()) {
                    int i2 = this.pressedIndex;
                    invalidate();
                    // The click fires only when the release y is inside the bar; x is not checked
                    // again, because a move off the cell has already cleared pressedIndex.
                    if (y >= 0 && y < this.barHeight) {
                        onItemClick(this.pressedIndex);
                    }
                }
                this.pressedIndex = -1;
                z = true;
                break;
            case 2:
                // Sliding off the pressed cell cancels the press for good; sliding back does not
                // restore it.
                if (this.pressedIndex != -1 && this.pressedIndex != indexAt(x)) {
                    int i = this.pressedIndex;
                    invalidate();
                    this.pressedIndex = -1;
                }
                z = true;
                break;
            case 3:
                if (this.pressedIndex != -1) {
                    int i = this.pressedIndex;
                    invalidate();
                    this.pressedIndex = -1;
                }
                z = true;
                break;
            case 4:
                if (this.pressedIndex != -1) {
                    int i = this.pressedIndex;
                    invalidate();
                    this.pressedIndex = -1;
                }
                z = true;
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    public final boolean addItem(BarItem item) {
        if (this.allItems == null) {
            this.allItems = new Vector();
        }
        // The item's align mode comes from defaultItemType, so setItemType must run before addItem
        // to affect that item. New items are not shown until updateVisibleItems runs.
        item.setAlignMode(this.defaultItemType);
        return this.allItems.add(item);
    }

    @Override
    public final void setSize2(int w, int h) {
        // Only this bar's own size fields change; the gap is then recomputed for the new width.
        this.barWidth = w;
        this.barHeight = h;
        updateGap();
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public final void setChangeListener(BrowserView2 listener) {
        this.changeListener = listener;
    }

    /**
     * Neither the gap nor the listeners are updated here.
     */
    public final void clearItems() {
        if (this.allItems != null) {
            this.allItems.clear();
        }
        if (this.visibleItems != null) {
            this.visibleItems.clear();
        }
    }

    public final void setPressedDrawable(Drawable background) {
        if (background != null) {
            this.stateDrawables[STATE_PRESSED] = background;
            // Bounds use the current cell size; a later setItemSize resizes them.
            this.stateDrawables[STATE_PRESSED].setBounds(0, 0, this.itemWidth, this.itemHeight);
        }
    }

    @Override
    public final void setItemListener(BrowserView2 listener) {
        this.barListener = listener;
    }

    public final void updateVisibleItems() {
        if (this.allItems != null) {
            if (this.visibleItems == null) {
                this.visibleItems = new Vector();
            } else {
                this.visibleItems.clear();
            }
            for (BarItem barItem : (Vector<BarItem>) allItems) {
                // Type-1 items keep a cell slot, but BarItem.draw skips them, so their cell shows
                // only the state background.
                if (barItem.type == 0 || barItem.type == 1) {
                    visibleItems.add(barItem);
                }
            }
            updateGap();
        }
    }

    public final void setItemType(int type) {
        this.defaultItemType = type;
    }

    public final void setItemSize(int w, int h) {
        int i = this.itemWidth;
        int i2 = this.itemHeight;
        this.itemWidth = w;
        // Padding must be set first. Example: h 50 with top and bottom padding of 4 each gives a
        // cell height of 42.
        int available = h - this.paddingTop - this.paddingBottom;
        this.itemHeight = h > available ? available : h;
        if (this.stateDrawables[0] != null) {
            this.stateDrawables[0].setBounds(0, 0, this.itemWidth, this.itemHeight);
        }
        if (this.stateDrawables[STATE_HIGHLIGHT] != null) {
            this.stateDrawables[STATE_HIGHLIGHT].setBounds(0, 0, this.itemWidth, this.itemHeight);
        }
        if (this.stateDrawables[STATE_PRESSED] != null) {
            this.stateDrawables[STATE_PRESSED].setBounds(0, 0, this.itemWidth, this.itemHeight);
        }
        // Listeners are notified only when the width or height actually changed.
        if (!(i == this.itemWidth && i2 == this.itemHeight)) {
            notifyListeners();
        }
    }

    public final Point getSpecialItemCenter() {
        Point point = new Point(-1, -1);
        int size = this.visibleItems.size();
        int i = 0;
        BarItem barItem = null;
        while (i < size) {
            barItem = (BarItem) this.visibleItems.get(i);
            if (barItem.getId() != 10049) {
                i++;
            } else {
                // Same search as findItemPosition for the fixed id 10049, except that x is the
                // cell centre: i*(width+gap) + width/2.
                point.set(((this.itemWidth + this.itemGap) * i) + (this.itemWidth / 2), (barItem.bottomMargin + (barItem.topOffset + this.itemHeight)) / 2);
                return point;
            }
        }
        return point;
    }

    public final void setOrigin(int startX, int startY) {
        this.originX = startX;
        this.originY = startY;
    }

    public final void setRightAligned() {
        this.alignMode = 1;
    }

    public final int getBarHeight() {
        return this.barHeight;
    }

    @Override
    public final boolean onItemClick(int index) {
        if (this.barListener == null) {
            return false;
        }
        // The listener receives the item's id, not its index; index must lie inside visibleItems.
        this.barListener.setProgressValue(((BarItem) this.visibleItems.get(index)).getId());
        return true;
    }
}
