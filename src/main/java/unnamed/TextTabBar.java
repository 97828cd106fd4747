/*
 * Lays out tab titles in one row, each padded by textPadding and separated by itemGap, over one of
 * two backgrounds chosen by mode. measureItems caches each title's width in itemWidths and sizes
 * the widget from those widths. It reruns when items, text size, padding, gap, mode or the active
 * background change. draw2 and getItemIndexAt both depend on the cached widths. Touch events set
 * selectedIndex for the press highlight, and releasing over the same item hands that item's id to
 * the listener through isTapAt.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.uc.widget.TouchWidget;

import java.util.ArrayList;
import java.util.Iterator;

public final class TextTabBar extends TouchWidget {

	/**
	 *  标签项
	 */
	private ArrayList items;

	/**
	 *  每项的宽度值 
	 */
	private ArrayList itemWidths;

	/**
	 *  两个tab之间的间隔宽度 
	 */
	private int itemGap;

	/**
	 *  分隔条的宽度
	 */
	private int separatorWidth;

	/**
	 *  两项之间的分隔Drawable
	 */
	private Drawable separatorDrawable;

	/**
	 *  文字的Padding 
	 */
	private Rect textPadding;

	/**
	 *  当前选中项索引
	 */
	private int selectedIndex;

	/**
	 *  普通文字颜色
	 */
	private int normalColor;

	/**
	 *  选中文字颜色
	 */
	private int selectedColor;

	/**
	 *  受控
	 */
	private BrowserView2 listener;

	/**
	 *  当前模式 0 - 第一套，1 - 第二套
	 */
	private int mode;

	/**
	 *  第一套背景
	 */
	private Drawable firstBackground;

	/**
	 *  第二套背景
	 */
	private Drawable secondBackground;

	/**
	 *  选中背景
	 */
	private Drawable selectedBackground;

	public TextTabBar() {
		mode = 0;
		// -1 means no item is pressed.
		selectedIndex = -1;
		normalColor = Color.WHITE;
		selectedColor = 0x0FFFFFFF;
		textPadding = new Rect();
		setPressable(true);
	}

	private void measureItems(int mode) {
		// The active background's padding becomes the widget padding and adds to the size. A
		// background that reports no padding leaves the earlier widget padding in place.
		Drawable bg = (mode == 0 ? this.firstBackground : this.secondBackground);

		int w = 0, h = 0;
		if (bg != null) {
			Rect r = new Rect();
			if (bg.getPadding(r)) {
				setPadding(r.left, r.top, r.right, r.bottom);
				w += r.left + r.right;
				h += r.top + r.bottom;
			}
		}

		if (items != null) {
			float itemW;
			TabItem item;
			if (itemWidths == null) {
				itemWidths = new ArrayList();
			}
			itemWidths.clear();

			Iterator it = items.iterator();
			while (it.hasNext()) {
				item = (TabItem) it.next();
				itemW = paint.measureText(item.title);
				itemWidths.add(Float.valueOf(itemW));
				w += itemW;
			}

			if (textPadding != null) {
				// Example: titles 40, 50 and 60 wide, with padding 4 on each side and gap 8, give
				// 150 + (4+4+8)*3 - 8 = 190 plus the background padding. The gap is counted only
				// between items.
				w += (textPadding.left + textPadding.right + itemGap) * items.size() - itemGap;
				h += textPadding.top + textPadding.bottom;
			}

			// Height adds one text line, from ascent to descent, on top of the paddings.
			h += (paint.descent() - paint.ascent());
		}

		setSize2(w, h);
	}

	public void setLabelTextSize(float textSize) {
		this.paint.setTextSize(textSize);
		this.measureItems(this.mode);
	}

	public void setMode(int mode) {
		this.mode = mode;
		measureItems(this.mode);
	}

	@Override
	public final void draw2(Canvas canvas) {
		Drawable bg = (this.mode == 0 ? this.firstBackground : this.secondBackground);
		if (bg != null) {
			bg.setBounds(0, 0, getWidth(), getHeight());
			bg.draw(canvas);
		}

		if (items != null) {
			canvas.save();
			canvas.translate(paddingLeft, paddingTop);
			// Each item is drawn at the translated origin. The canvas then moves by the item's
			// width plus its horizontal padding, and by itemGap between items.
			for (int i = 0; i < itemWidths.size(); i++) {
				if (i == selectedIndex) {
					if (selectedBackground != null) {
						// The highlight covers the item's text box: its measured width plus
						// horizontal padding, by one line plus vertical padding.
						selectedBackground.setBounds(0, 0, (int)(((Float)itemWidths.get(i)).floatValue() + textPadding.right + textPadding.left), 
								(int)(textPadding.top + textPadding.bottom + paint.descent() - paint.ascent()));
						selectedBackground.draw(canvas);
					}
					paint.setColor(selectedColor);
				} else {
					paint.setColor(normalColor);
				}

				// Subtracting the negative ascent places the top of the text at textPadding.top.
				canvas.drawText(((TabItem) items.get(i)).title, textPadding.left, 
						textPadding.top - paint.ascent(), paint);
				canvas.translate((Float) itemWidths.get(i), 0);
				canvas.translate(textPadding.right + textPadding.left, 0);

				if (i < itemWidths.size() - 1) {
					if (separatorDrawable != null) {
						// The separator is centred in the gap. Gap 8 with width 2 gives x from 3
						// to 5, spanning the content height.
						separatorDrawable.setBounds((itemGap - separatorWidth) / 2, 0, 
								(separatorWidth + itemGap) / 2, getHeight() - paddingTop - paddingBottom);
						separatorDrawable.draw(canvas);
					}
					canvas.translate(itemGap, 0);
				}
			}

			canvas.restore();
		}
	}

	/**
	 * Leaves itemWidths and the measured size unchanged. Returns false only when no list was ever
	 * created.
	 */
	public boolean clearItems() {
		if (items == null) {
			return false;
		}

		items.clear();
		return true;
	}

	/**
	 * A null array still creates the list and remeasures, and the result is always true.
	 */
	public boolean addItems(TabItem[] items) {
		if (this.items == null) {
			this.items = new ArrayList();
		}

		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				this.items.add(items[i]);
			}
		}

		measureItems(mode);

		return true;
	}

	public void setItemGapDefault() {
		this.itemGap = 8;

		measureItems(mode);
	}

	public void setTextPadding(int left, int top, int right, int bottom) {
		this.textPadding.left = left;
		this.textPadding.top = top;
		this.textPadding.right = right;
		this.textPadding.bottom = bottom;

		this.measureItems(this.mode);
	}

	public void setSeparatorDrawable(Drawable separator) {
		this.separatorDrawable = separator;
	}

	@Override
	protected final boolean isTapAt(int x, int y) {
		int idx = getItemIndexAt(x, y);
		// Any press highlight is cleared first, whether or not the tap lands on an item.
		if (selectedIndex >= 0) {
			selectedIndex = -1;
			invalidate();
		}

		if (idx < 0 || items == null || idx >= items.size()) {
			return false;
		}

		if (listener != null) {
			TabItem e = (TabItem) items.get(idx);
			// Only the item's id is passed to the listener.
			listener.setScale(e.id);
		}

		return true;
	}

	public void setSeparatorWidthDefault() {
		// Affects only separator bounds, so no remeasure is needed.
		this.separatorWidth = 2;
	}

	public void setNormalColor(int color) {
		normalColor = color;

		paint.setColor(color);
	}

	public void setFirstBackground(Drawable background) {
		firstBackground = background;

		// Remeasures only when this background is the active one; setSecondBackground does the
		// same for mode 1.
		if (mode == 0) {
			measureItems(mode);
		}
	}

	public void setListener(BrowserView2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean canStartPress(byte eventType, int x, int y) {
		// Event 0 records the item under the pointer, and 2 drops the highlight once the pointer
		// leaves that item. Event 1 calls isTapAt only when released over the same item. Every
		// event returns true.
		switch (eventType) {
		case 0:
			selectedIndex = getItemIndexAt(x, y);
			if (selectedIndex >= 0) {
				invalidate();
			}
			break;

		case 1:
			if (selectedIndex != -1) {
				if (selectedIndex == getItemIndexAt(x, y)) {
					isTapAt(x, y);
					selectedIndex = -1;
					invalidate();
				}
			}
			break;

		case 2:
			if (selectedIndex != -1 && selectedIndex != getItemIndexAt(x, y)) {
				selectedIndex = -1;
				invalidate();
			}
			break;
		}

		return true;
	}

	public void setSecondBackground(Drawable background) {
		this.secondBackground = background;

		if (mode == 1) {
			measureItems(mode);
		}
	}

	public Drawable getFirstBackground() {
		return this.firstBackground;
	}

	public void setSelectedBackground(Drawable background) {
		this.selectedBackground = background;
	}

	@Override
	protected final int getItemIndexAt(int x, int y) {
		// Points above or below the padded content area hit nothing.
		if (y < paddingTop || y > getHeight() - paddingBottom) {
			return -1;
		}
		if (itemWidths == null || items == null) {
			return -1;
		}

		int n = textPadding != null ? (textPadding.left + textPadding.right) : 0;

		x -= paddingLeft;
		// Walks the item boxes left to right, subtracting each box and then the gap. With boxes of
		// 48 and 58 and gap 8, x 50 gives 2, then -6, then -64, so index 1. A point inside a gap
		// therefore counts as the next item, and a point past the last box gives -1.
		for (int i = 0; i < itemWidths.size(); i++) {
			x -= (Float) itemWidths.get(i) + n;
			if (x <= 0) {
				return i;
			}
			x -= itemGap;
		}

		return -1;
	}

	public Drawable getSecondBackground() {
		return this.secondBackground;
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Width the bar takes, as measured for its items.
	 */
	public int getMenuWidth() {
		return width;
	}
}
