/*
 * Shows a fixed list of top sites as rows in an expandable container. The constructor registers
 * with StringResources, reads title and address pairs from the raw top_sites resource into
 * BookmarkTabView rows, hands them over with setChildren, and finally calls onStop2. onStop2 reads
 * every colour, drawable and size afresh from StringResources and applies them with the container
 * as the click listener, so it can be run again to restyle the list.
 */
package com.uc.browser;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.bookmark.BookmarkTabContainer;
import com.uc.browser.bookmark.BookmarkTabView;
import com.uc.browser.bookmark.DividerDrawable;
import com.uc.browser.hi.R;
import com.uc.widget.ExpandableContainer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.BrowserView2;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UrlItem;

/**
 * Fixed list of top sites read from a raw resource, styled entirely from StringResources colors
 * and drawables.
 */
public final class BookmarkTopSitesList extends ExpandableContainer implements
		BrowserView2 {
	/**
	 * Passed to every row and set as the list's listener, so row actions go to the owning tab
	 * container.
	 */
	private BookmarkTabContainer container;
	private Vector items2;

	public BookmarkTopSitesList(final BookmarkTabContainer bookmarkTabContainer) {
		super();
		this.container = bookmarkTabContainer;
		StringResources.getInstance().addListener(this);
		this.items2 = new Vector();
		// Rows are read before setChildren so the container receives the full list at once.
		this.loadTopSites();
		this.setChildren(this.items2);
		this.onStop2();
	}

	/**
	 * Reads lines in pairs, title then address. It stops at end of input, and a final title
	 * without an address is dropped. A read error is swallowed, keeping the rows read so far.
	 */
	private void loadTopSites() {
		InputStream openRawResource = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			openRawResource = StreamUtils.getResources().openRawResource(
					R.raw.top_sites);
			inputStreamReader = new InputStreamReader(openRawResource);
			bufferedReader = new BufferedReader(inputStreamReader);
			while (true) {
				String title = bufferedReader.readLine();
				if (title == null) {
					break;
				}
				String address = bufferedReader.readLine();
				if (address == null) {
					break;
				}
				UrlItem item = new UrlItem();
				item.setUrlTitle(title);
				item.setUrlAddress(address);
				this.items2
						.add(new BookmarkTabView(this.container, item));
			}
		} catch (Exception ex) {
		} finally {
            // Readers are closed from outermost to innermost stream.
            StringUtil.closeQuietly(bufferedReader);
            StringUtil.closeQuietly(inputStreamReader);
            StringUtil.closeQuietly(openRawResource);
		}

	}

	@Override
	public final void onStop2() {
		StringResources instance = StringResources.getInstance();
		int color = instance
				.getColor(37);
		ColorDrawable colorDrawable = new ColorDrawable(color);
		ColorDrawable colorDrawable2 = new ColorDrawable(color);
		int color2 = instance
				.getColor(151);
		int color3 = instance
				.getColor(152);
		int color4 = instance
				.getColor(35);
		this.setBackgroundDrawable(new ColorDrawable(color4));
		// State slots 2 and 3 get separate ColorDrawable objects of the same colour, and slots 0
		// and 1 get none.
		Drawable[] stateDrawables = new Drawable[4];
		stateDrawables[0] = null;
		stateDrawables[1] = null;
		stateDrawables[2] = colorDrawable2;
		stateDrawables[3] = colorDrawable;
		this.setStateDrawables(stateDrawables);
		Drawable[] dividers = new Drawable[3];
		dividers[0] = null;
		dividers[1] = null;
		dividers[2] = new DividerDrawable(color2, color3);
		// Only divider slot 2 is drawn, as a two-colour DividerDrawable; the int array pairs with
		// the drawable slots.
		this.setDividers(dividers, new int[] { 0, 0, 2 });
		this.setListener(this.container);
		// Rows are spaced by the bookmark item height.
		this.setItemSpacing(instance
				.getDimensionPixelSize(R.dimen.bookmark_item_height));
		this.setScrollbarThumb(instance
				.getDrawable(10238));
		this.setScrollbarWidth(instance.getDimensionPixelSize(
				R.dimen.list_scrollbar_size));
	}
}
