/*
 * A custom-drawn tab view. A strip tabHeight pixels tall at the top shows one equal-width title
 * per ShortcutEntry and an indicator under the selected tab, and the rest of the view belongs to
 * the selected entry's widget. Drawing, sizing, keys and touches below the strip go to that
 * widget, with coordinates shifted by tabHeight. Tabs must be set through setTabData, and a valid
 * index selected, before drawing, layout or input. Selection changes are reported to the listener
 * through setTabIndex.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.browser.hi.R;

import unnamed.BrowserView2;
import unnamed.StatCollector;

public class TabContainer extends View implements BrowserView2 {

	private ShortcutEntry tabs[];
	
	private int selectedIndex = -1;

	private BrowserView2 tabChangedListener;

	public TabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDimensions();
	}

	private void loadDimensions() {
		// defaultDrawable is still null in every constructor, so the dimensions are always read at
		// construction.
		if(defaultDrawable == null){
			tabHeight= (int)getResources().getDimension(R.dimen.bookmark_tab_height);
			slideBarWidth=(int)getResources().getDimension(R.dimen.bookmark_tab_slide_bar_width);
			getResources().getDimension(R.dimen.bookmark_tab_width);
			stripHeight=(int)getResources().getDimension(R.dimen.bookmark_strip_height);
			tabFontSize=(int)getResources().getDimension(R.dimen.bookmark_tabfont);
		}
	}

	public TabContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabContainer(Context context) {
		super(context);
		loadDimensions();
	}

	public final void addTab(ShortcutEntry newtab) {
		// The new entry goes first, so existing tabs each shift up by one index while
		// selectedIndex stays unchanged.
		ShortcutEntry newTabs[] = new ShortcutEntry[tabs.length + 1];
		int idx = 0;
		newTabs[idx++] = newtab;
		for (ShortcutEntry tab : tabs) {
			newTabs[idx++] = tab;
		}
		setTabData(newTabs);
	}

	public final ShortcutEntry[] getTabs() {
		return tabs;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public final void detachHost() {
		invalidate();
	}

	public void setSelectedIndex(int i) {
		// Setting the same index does nothing, with no redraw and no listener call; the index is
		// not range-checked.
		if (selectedIndex != i) {
			int oldIndex = selectedIndex;
			selectedIndex = i;
			invalidate();
			if (tabChangedListener != null) {
				tabChangedListener.setTabIndex(selectedIndex);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Left and right move one tab, clamped at the ends: with 3 tabs, right at index 2
			// stays at 2.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				setSelectedIndex(selectedIndex == 0 ? 0 : selectedIndex - 1);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				setSelectedIndex(selectedIndex == tabs.length-1 ? tabs.length-1 : selectedIndex + 1);
				break;
			}
		}
		// Every key event, of any action, then goes to the selected widget, which decides the
		// return value.
		return tabs[selectedIndex].widget.handleKeyEvent(event);

	}

	@Override
	public void draw(Canvas canvas) {
		final int screenWidth = getWidth();
		final int screenHeight = getHeight();
		canvas.save();
		canvas.translate(0, tabHeight);
		// The background is drawn shifted down by tabHeight, so it covers only the content area
		// below the strip.
		Drawable scr = getBackground();
		if (scr != null) {
			scr.setBounds(new Rect(0, 0, getWidth(), getHeight()
					- tabHeight));
			scr.draw(canvas);
		}
		canvas.restore();

		Paint ConvertTab_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Integer division: 480 pixels and 3 tabs give a tabWidth of 160, and any remainder stays
		// unused at the right.
		int tabWidth = screenWidth / tabs.length;
		int left = 0;
		canvas.translate(left, 0);

		Drawable bottom = defaultDrawable;
		bottom.setBounds(0, 0, screenWidth, tabHeight);
		bottom.draw(canvas);

		for (int i = 0; i < tabs.length; i++) {
			canvas.save();
			canvas.translate(left + tabWidth * i, 0);
			ConvertTab_paint.setTextSize((tabFontSize));
			// Centres the title using textPadding 3 and textAdjust -2: a 100-pixel title in a
			// 160-pixel tab gives x = 27.5 and is drawn at 30.5.
			float x = (tabWidth - ConvertTab_paint
					.measureText(tabs[i].title)
					- textPadding + textAdjust) / 2f;
			ConvertTab_paint.setColor((i == selectedIndex) ? selectedTextColor
					: defaultTextColor);
			// The baseline (tabHeight + tabFontSize) / 2 roughly centres the text vertically in
			// the strip.
			canvas.drawText(tabs[i].title, (x + textPadding),
					(tabHeight + tabFontSize) / 2, ConvertTab_paint);
			ConvertTab_paint.setAlpha(255);

			canvas.restore();
		}
		// The indicator spans the selected tab minus slideBarWidth on each side, from 1.5 to 0.5
		// stripHeight above the strip's bottom; tab 0 uses leftBottomDrawable and the others use
		// rightBottomDrawable. Example: tabWidth 160, slideBarWidth 10 and index 1 give x from 170
		// to 310.
		if (selectedIndex == 0) {
			leftBottomDrawable.setBounds(slideBarWidth, tabHeight
					- stripHeight * 3 / 2, (int)(2 * (tabWidth / 2.0  - slideBarWidth))
					+ slideBarWidth, tabHeight - stripHeight / 2);
			leftBottomDrawable.draw(canvas);
		} else {
			rightBottomDrawable.setBounds(slideBarWidth + selectedIndex
					* tabWidth, tabHeight - stripHeight * 3 / 2, tabWidth
					* (selectedIndex + 1) - slideBarWidth, tabHeight
					- stripHeight / 2);
			rightBottomDrawable.draw(canvas);
		}
		// This translation is not restored, so the widget draws with its origin at the top of the
		// content area and is clipped to that area.
		canvas.translate(0, tabHeight);
		canvas.clipRect(0, 0, screenWidth, screenHeight - tabHeight);
		tabs[selectedIndex].widget.drawAndInvalidate(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		for (ShortcutEntry tab : tabs) {
			// Resizes widgets to the content area minus padding, whereas setTabData uses the raw
			// view size.
			tab.widget.setSize2(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight()
					- tabHeight - getPaddingBottom() - getPaddingTop());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventAction = event.getAction();
		// Events on the strip are always consumed; only ACTION_DOWN changes the tab.
		if (event.getY() <= tabHeight) {
			if (eventAction == MotionEvent.ACTION_DOWN) {
				event.getX();
				event.getY();
				// Maps x to a tab: x 250 in a 480-pixel view with 3 tabs gives 750 / 480 = 1.
				int newSelectedIndex = (int) (event.getX() * tabs.length / getWidth());
				setSelectedIndex(newSelectedIndex);
				int tabId = getTabId(newSelectedIndex);
				// Only tabs whose id is 1 or 2 record a statistic.
				if (tabId == 1)
					StatCollector.recordSecondary("bh01");
				else if (tabId == 2)
					StatCollector.recordSecondary("bh02");
			}
			return true;
		} else {
			// The action is narrowed to a byte and y is made relative to the content area.
			return tabs[selectedIndex].widget.dispatchTouch((byte) eventAction, (int)event.getX(), (int)event.getY() - tabHeight);
		}
	}

	public final int getTabId(int tabIndex) {
		// Returns -1 when no tabs are set or the index is past the end.
		ShortcutEntry shortcutEntry = (tabs == null || tabIndex >= tabs.length) ? null : tabs[tabIndex];
		return shortcutEntry == null ? -1 : shortcutEntry.id;
	}

	public void setLeftBottom(Drawable drawElement) {
		leftBottomDrawable = drawElement;
	}

	public void setOnTabChangedListener(BrowserView2 tabChangedListener) {
		this.tabChangedListener = tabChangedListener;
	}

	public void setRightBottom(Drawable drawElement) {
		rightBottomDrawable = drawElement;
	}

	public void setTabBGColor(int color) {
	}

	public void setTabData(ShortcutEntry[] dt) {
		tabs = dt;
		for (ShortcutEntry tab : tabs) {
			tab.widget.setSize2(getWidth(), getHeight()
					- tabHeight);
		}
	}

	public void setTabDefaultDrawable(Drawable drawable) {
		defaultDrawable = drawable;
	}

	public void setTabDefaultTextColor(int color) {
		defaultTextColor = color;
	}

	public void setTabSelectedDrawable(Drawable drawable) {
	}

	public void setTabSelectedTextColor(int color) {
		selectedTextColor = color;
	}

	public void setTabStripDrawable(Drawable drawable) {
	}

	
	/**
	 * Pixel dimensions read from resources in loadDimensions.
	 */
	private int tabHeight;
	private int slideBarWidth;
	private int stripHeight;
	private int defaultTextColor;
	private int selectedTextColor;
	private int tabFontSize;
	/**
	 * textPadding and textAdjust shift the title's horizontal centring in draw.
	 */
	private int textPadding = 3;
	private int textAdjust = -2;

	private Drawable defaultDrawable;
	private Drawable leftBottomDrawable;
	private Drawable rightBottomDrawable;
}
