/*
 * Hosts a two-tab panel: one tab lists bookmark folders and bookmarks, the other lists browsing
 * history grouped by day, and each list is an ExpandableContainer whose rows come from one shared
 * BookmarkViewPool. Selecting a tab reloads that tab's list, with tab id 1 rebuilt from
 * BrowserSessionManager and tab id 2 from UserHistoryManager. onStop2 reads colours, sizes,
 * bitmaps and drawables from StringResources and applies them to both lists, so it must run after
 * the lists exist. Row taps come back through notifyChangedAt and showDialog and are passed on to
 * the listener set with setBookmarkListener.
 */
package com.uc.browser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uc.browser.TabContainer;
import com.uc.browser.ShortcutEntry;
import com.uc.browser.hi.R;
import com.uc.widget.ExpandableContainer;
import com.uc.widget.GroupHeader;
import com.uc.widget.TouchWidget;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.UrlItem;
import unnamed.BrowserSessionManager;
import unnamed.StringResources;
import unnamed.UserHistoryManager;

public class BookmarkTabContainer extends TabContainer implements BrowserView2 {
	private Drawable dividerDrawable;
	private Drawable selectedDrawable;
	private Drawable tabDefaultDrawable;

	/**
	 * Receives row selections, moves and toolbar requests; every use is null-checked, so the
	 * container works without a listener and simply drops those events.
	 */
	BrowserView2 listener;
	private ExpandableContainer fileListView;
	private ExpandableContainer historyListView;
	BookmarkUtil folderTree;
	int filePaddingLeft;
	int subfilePaddingLeft;
	int textImageGap;
	int textPaddingRight;
	int folderFontSize;
	int webNameFontSize;
	int webUrlFontSize;
	int noTipFontSize;
	int noTipHintFontSize;
	int folderTextColor;
	int webNameColor;
	int webUrlColor;
	int fileTextColor;
	int noTipColor;
	int selectedTextColor2;
	int rightIconWidth;
	int folderIconSize;
	int fileIconSize;
	Bitmap folderBitmap;
	Bitmap fileBitmap;
	Bitmap arrowBitmap;
	Bitmap rotatedArrowBitmap;
	Bitmap moveIconBitmap;
	Bitmap deleteIconBitmap;
	private Bitmap addIconBitmap;
	private Bitmap historyIconBitmap;

	/**
	 * Pool of row and header views; both load methods return the old children to it before
	 * obtaining new ones, so views are reused across reloads.
	 */
	BookmarkViewPool itemFactory = new BookmarkViewPool(this);

	/**
	 * Passed to every day header built in loadHistory; a change made through setHistoryNeetStar
	 * only shows after the next loadHistory.
	 */
	private boolean historyNeedStar = true;

	public BookmarkTabContainer(Context context) {
		super(context);
		initView();
	}

	public BookmarkTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView();
	}

	/**
	 * Shortens the text with a trailing ellipsis to fit the given width; empty
	 * text gives an empty string.
	 */
	static String ellipsize(String text, int width, Paint paint) {
		return text != null && text.length() != 0
				? TextUtils.ellipsize(text, new TextPaint(paint), width, TextUtils.TruncateAt.END).toString() : "";
	}

	private void initView() {
		fileListView = new BookmarkSelectionList();
		historyListView = new BookmarkSelectionList();
		StringResources.getInstance().addListener(this);
		// The lists must already exist because onStop2 styles them, and onStop2 runs before
		// setTabData, so the setSelectedIndex(0) at the end is the call that loads the first tab
		// once tabs are set.
		onStop2();
		setTabData(new ShortcutEntry[] {
				new ShortcutEntry(1, StringResources.getInstance().getString(22), fileListView, this),
				new ShortcutEntry(2, StringResources.getInstance().getString(256), historyListView, this) });
		this.requestLayout();
		setSelectedIndex(0);
	}

	/**
	 * v must implement BrowserView2; its current item is handed to the listener's selectTab, and
	 * nothing happens without a listener.
	 */
	@Override
	public final void showDialog(TouchWidget v) {
		if (listener != null) {
			UrlItem item = ((BrowserView2) v).getCurrentTab();
			getTabId(getSelectedIndex());
			listener.selectTab(item);
		}
	}

	/**
	 * Rebuilds the bookmark tab: old rows go back to the pool, then root folders are added first,
	 * each with its folder id as touch id, followed by the root-level bookmarks from
	 * listEntries(null), so folders always come before links. A null source is skipped, and with
	 * both null the list ends up with no children.
	 */
	public final void loadDimensions() {
		itemFactory.recycle(fileListView.getChildren());
		folderTree = BrowserSessionManager.getInstance().getBookmarks();
		final Vector children = new Vector();

		ArrayList<UrlItem> folders = BrowserSessionManager.getInstance().listRootEntries();
		if (folders != null) {
			for (UrlItem folder : folders) {
				FolderTabView fv = itemFactory.obtainFolderView(folder);
				fv.setTouchId(folder.getUrlId());
				children.add(fv);
			}
		}
		
		ArrayList<UrlItem> items = BrowserSessionManager.getInstance().listEntries((UrlItem) null);
		if (items != null) {
			for (UrlItem item : items) {
				children.add(itemFactory.obtainItemView(item));
			}
		}

		fileListView.setChildren(children);
		// -1 clears the focused row, whose old index would point into the replaced children.
		fileListView.setFocusIndex(-1);

		invalidate();
		((BookmarkSelectionList) fileListView).resetFade();
	}

	/**
	 * Restarts the fade on both lists but only invalidates the history list.
	 */
	public final void refreshLists() {
		((BookmarkSelectionList) fileListView).resetFade();
		((BookmarkSelectionList) historyListView).resetFade();
		historyListView.invalidate();
	}

	/**
	 * Sorts history into today, yesterday and previous buckets, then wraps each bucket in a day
	 * header; old headers are recycled into the pool first.
	 */
	public final void loadHistory() {
		itemFactory.recycle(historyListView.getChildren());
		ArrayList<UrlItem> items = UserHistoryManager.getInstance().getBrowsingHistory();
		Vector groups = new Vector();
		if (items != null) {
			Vector today = new Vector();
			Vector yesterday = new Vector();
			Vector previous = new Vector();

			for (UrlItem item : items) {
				// The clock is read again for each item, so todayStart is recomputed inside the
				// loop.
				long millis = System.currentTimeMillis();
				// Subtracting the remainder rounds down to a multiple of 86,400,000 ms since the
				// epoch, which is the start of the current UTC day rather than the local one: at
				// millis 1,000,000,000 the remainder is 49,600,000, giving todayStart 950,400,000.
				long todayStart = millis - millis % (1000 * 60 * 60 * 24l);
				final int section;
				// With todayStart 950,400,000, an item at 960,000,000 goes to today and one at
				// 900,000,000 goes to yesterday because it is above 864,000,000. One at exactly
				// 864,000,000 goes to previous, since the yesterday lower bound is strict.
				if (item.getTime() >= todayStart) {
					section = 0;
				} else if (item.getTime() > todayStart - 1000 * 60 * 60 * 24
						&& item.getTime() < todayStart) { 
					section = 1;
				} else {
					section = 2;
				}
				switch (section) {
				case 1:
					yesterday.add(item);
					break;
				case 2:
					previous.add(item);
					break;
				case 0:
				default:
					today.add(item);
					break;
				}
			}

			// All three headers are created whenever any history exists, even if a bucket is
			// empty, and they get fixed touch ids 4097 to 4099 in today, yesterday, previous
			// order; an empty or null history leaves the list with no children.
			if (items != null && items.size() > 0) {
				BookmarkDayGroup g = itemFactory.obtainHeaderView(0, today,
						historyNeedStar);
				g.setTouchId(4097);
				groups.add(g);

				g = itemFactory.obtainHeaderView(1, yesterday,
						historyNeedStar);
				g.setTouchId(4098);
				groups.add(g);

				g = itemFactory.obtainHeaderView(2, previous,
						historyNeedStar);
				g.setTouchId(4099);
				groups.add(g);
			}
		}

		historyListView.setChildren(groups);
		historyListView.setFocusIndex(-1);

		invalidate();
	}

	@Override
	public final void notifyChangedAt(TouchWidget v, int what) {
		// Header taps toggle their group only while the selected tab has id 2. Anything else,
		// including a header on the bookmark tab, goes to the listener's moveTab with the widget's
		// item, the current tab id and the what code, which requires v to implement BrowserView2.
		if (v instanceof GroupHeader && getTabId(getSelectedIndex()) == 2) {
			historyListView.setFocusIndex(-1);
			if (((GroupHeader) v).expanded) {
				historyListView.collapseGroup((GroupHeader) v);

			} else {
				historyListView.expandGroup((GroupHeader) v);

			}
		} else if (listener != null) {
			listener.moveTab(((BrowserView2) v).getCurrentTab(),
					getTabId(getSelectedIndex()), what);
		}
	}

	/**
	 * Reloads every theme-dependent value from StringResources and applies it to the tabs and both
	 * lists. Each run also builds a new rotated arrow bitmap and new drawables, and replaces any
	 * tab image set through setTabImage with the resource drawable.
	 */
	@Override
	public final void onStop2() {
		StringResources res = StringResources.getInstance();

		setBackgroundColor(0);
		setLeftBottom(res.getDrawable(10168));
		setRightBottom(res.getDrawable(10168));

		setTabDefaultTextColor(StringResources.getColor(143));
		setTabSelectedTextColor(StringResources.getColor(142));

		res = StringResources.getInstance();
		filePaddingLeft = (int) getResources().getDimension(
				R.dimen.bookmark_file_padding_left);
		getResources().getDimension(R.dimen.bookmark_file_padding_right);
		subfilePaddingLeft = (int) getResources().getDimension(
				R.dimen.bookmark_subfile_padding_left);
		textImageGap = (int) getResources().getDimension(
				R.dimen.bookmark_text_image_gap);
		textPaddingRight = res.getDimensionPixelSize(R.dimen.bookmark_text_padding_right);
		folderFontSize = (int) getResources().getDimension(
				R.dimen.bookmark_folder_font);
		webNameFontSize = (int) getResources().getDimension(
				R.dimen.bookmark_webname_font);
		webUrlFontSize = (int) getResources().getDimension(
				R.dimen.bookmark_weburl_font);
		noTipFontSize = (int) getResources().getDimension(
				R.dimen.bookmark_notip_font);
		noTipHintFontSize = (int) getResources().getDimension(
				R.dimen.bookmark_notip_font);
		folderTextColor = StringResources.getColor(148);
		fileTextColor = StringResources.getColor(37);
		webNameColor = StringResources.getColor(149);
		noTipColor = StringResources.getColor(36);
		webUrlColor = StringResources.getColor(150);
		selectedTextColor2 = StringResources.getColor(39);
		StringResources.getColor(151);
		rightIconWidth = StringResources.getColor(152);
		folderIconSize = StringResources.getColor(32);
		fileIconSize = StringResources.getColor(32);

		res = StringResources.getInstance();
		folderBitmap = res.getBitmap(10019);
		fileBitmap = res.getBitmap(10015);
		arrowBitmap = res.getBitmap(10011);
		// rotatedArrowBitmap is a separate copy turned 90 degrees; the final true asks
		// Bitmap.createBitmap to filter while rotating.
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		rotatedArrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap
				.getWidth(), arrowBitmap.getHeight(), matrix, true);
		moveIconBitmap = res.getBitmap(10018);
		deleteIconBitmap = res.getBitmap(10017);
		addIconBitmap = res.getBitmap(10174);
		historyIconBitmap = res.getBitmap(10175);

		final int color = StringResources.getColor(38);
		// Divider and selection share one colour but are separate ColorDrawable instances, both
		// placed in each list's state drawables.
		dividerDrawable = (new ColorDrawable(color));
		selectedDrawable = (new ColorDrawable(color));

		tabDefaultDrawable = res.getDrawable(10218);

		fileListView.setBackgroundDrawable(new ColorDrawable(StringResources.getColor(35)));
		fileListView.setStateDrawables(new Drawable[] { null, null, selectedDrawable,
				dividerDrawable });
		fileListView.setDividers(new Drawable[] { null, null,
				new DividerDrawable(rightIconWidth, 0) }, new int[] { 0, 0, 1 });

		fileListView.setListener(this);
		fileListView.setItemSpacing(res.getDimensionPixelSize(R.dimen.bookmark_item_height));

		// The bookmark placeholder has no tip text and shows the add icon, while the history
		// placeholder below has a title, a tip and the history icon.
		fileListView.setPlaceholder(new BookmarkEmptyView(this, StringResources.getInstance().getString(331),
				null, addIconBitmap));
		fileListView.setScrollbarThumb(res.getDrawable(10238));
		fileListView.setScrollbarWidth(res.getDimensionPixelSize(R.dimen.list_scrollbar_size));

		historyListView.setBackgroundDrawable(new ColorDrawable(StringResources.getColor(35)));
		historyListView.setStateDrawables(new Drawable[] { null, null, selectedDrawable,
				dividerDrawable });
		historyListView.setDividers(new Drawable[] { null, null,
				new DividerDrawable(rightIconWidth, 0) }, new int[] { 0, 0, 1 });
		historyListView.setBackgroundDrawable(new ColorDrawable(StringResources.getColor(35)));
		historyListView.setListener(this);
		historyListView.setItemSpacing(res.getDimensionPixelSize(R.dimen.bookmark_item_height));
		String title = StringResources.getInstance().getString(335);
		String tip = StringResources.getInstance().getString(336);
		historyListView.setPlaceholder(new BookmarkEmptyView(this, title, tip,
				historyIconBitmap));
		historyListView.setScrollbarThumb(res.getDrawable(10238));
		historyListView.setScrollbarWidth(res.getDimensionPixelSize(R.dimen.list_scrollbar_size));
		
		StringResources.getInstance();
		// Re-selecting the first tab reloads its content with the new styling; if no tabs are set
		// yet, the guard in setSelectedIndex skips the reload.
		setSelectedIndex(0);
	}

	/**
	 * After the superclass switch, the tab's id, not its position, picks the reload: id 1 restores
	 * the default tab drawable and rebuilds bookmarks, id 2 does the same for history, and any
	 * other id only redraws. A null tab array or a position past its end does nothing more.
	 */
	@Override
	public final void setSelectedIndex(int position) {
		super.setSelectedIndex(position);

		final ShortcutEntry[] e = getTabs();

		if (e == null || e.length < position + 1) {
		} else {
			switch (e[position].getId()) {
			case 1:
				setTabSelectedDrawable((Drawable) null);
				setTabDefaultDrawable(tabDefaultDrawable);
				loadDimensions();
				break;
			case 2:
				setTabSelectedDrawable((Drawable) null);
				setTabDefaultDrawable(tabDefaultDrawable);
				loadHistory();
				break;
			default:
				invalidate();
				break;
			}
		}
	}

	/**
	 * Every touch first asks the listener to show the toolbar; the superclass then decides whether
	 * the event is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) {
			listener.showToolbar();
		}
		return super.onTouchEvent(event);
	}

	public void setBookmarkListener(BrowserView2 listener) {
		this.listener = listener;
	}

	public void setHistoryNeetStar(boolean flag) {
		historyNeedStar = flag;
	}

	/**
	 * Both lists always receive the same padding.
	 */
	public void setListPadding(int left, int top, int right, int bottom) {
		fileListView.setPadding(left, top, right, bottom);
		historyListView.setPadding(left, top, right, bottom);
	}

	/**
	 * Keeping tabDefault in the field makes later setSelectedIndex calls reapply it, until onStop2
	 * loads the resource drawable again.
	 */
	public void setTabImage(Drawable tabDefault, Drawable background) {
		tabDefaultDrawable = tabDefault;
		setTabDefaultDrawable(tabDefault);
		setLeftBottom(background);
		setRightBottom(background);
	}

	public void setTabTextColor(int tabDefault, int tabSelected) {
		setTabDefaultTextColor(tabDefault);
		setTabSelectedTextColor(tabSelected);
	}

}
