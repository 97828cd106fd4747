/*
 * Wraps a navigation record of type 31 as a folder and keeps its children as records in field 30
 * under the name "children". All child access goes through getChild, which rewraps each stored
 * value as a BookmarkFolder when its type is 31 and as a plain NaviItem otherwise, so nested
 * folders come back as folders. getChildren, findChildByName and moveChild all build on getChild,
 * and moveChild reorders children by adjacent swaps.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;

import java.util.ArrayList;

public final class BookmarkFolder extends NaviItem {
	
	private BookmarkFolder(String storage) {
		// Type 31 is the value getChild tests to decide whether a stored child is rebuilt as a
		// folder.
		super(storage, 31);
	}
	
	public BookmarkFolder() {
		this("Folder");
	}
	
	private BookmarkFolder(PresetValue preset) {
		super(preset);
		if (preset == null)
			preset = new PresetValue(0, "Folder", 1, 31);
	}
	
	/**
	 * 创建自定义书签条目
	 */
	public BookmarkFolder(String title, String url) {
		this();
		setTitle(title);
		setUrl(url);
		setAttribute(0);
	}
	
	public final void addChild(NaviItem bookmarkItem) {
		addRecord(30, "children", bookmarkItem);
	}

	public final void insertChild(NaviItem bookmarkItem, int index) {
		insertRecord(30, "children", bookmarkItem, index);
	}

	public final void insertChildAfter(NaviItem bookmarkItem, NaviItem precedingItem) {
		insertAfter(30, bookmarkItem, precedingItem);
	}
	
	public final int getChildCount() {
		return getRecordCount(30);
	}

	public final NaviItem getChild(int index) {
		PresetValue bookmark = (PresetValue) getRecord(30, index);
		// Each call builds a new wrapper around the stored value, so two calls for the same index
		// return different objects.
		return (bookmark.getType() == 31 ? new BookmarkFolder(bookmark) 
				: new NaviItem(bookmark));
	}
	
	public final ArrayList getChildren() {
		int cnt = getChildCount();
		ArrayList bookmarks = new ArrayList();
		for (int i = 0; i < cnt; i++) {
			bookmarks.add(getChild(i));
		}
		return bookmarks;
	}

	public final void removeChild(NaviItem bookmarkItem) {
		removeRecord(30, bookmarkItem);
	}
	
	public final void sortChildren() {
		sort();
	}
	
	public final void swapChildren(NaviItem bookmarkItem, NaviItem it2) {
		swap(bookmarkItem, it2);		
	}
	
	/**
	 * 根据名称查找子项，从后往前找
	 */
	public final NaviItem findChildByName(String name) {
		NaviItem naviItem = null;
		// Walks from the last index down and stops at the first hit, so with duplicate names the
		// last child wins. It matches the name extracted from the child's URL, not its title, and
		// returns null when nothing matches.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			NaviItem child = getChild(i);
			if (name.equals(StreamUtils.extractName(child.getUrl()))) {
				naviItem = child;
				break;
			}
		}
		return naviItem;
	}
	
	public final void moveChild(NaviItem child, NaviItem compareChild) {

		int startIndex = indexOfRecord(30, child);
		int endIndex = indexOfRecord(30, compareChild);
		NaviItem itA;
		NaviItem itB;
		// If either child is not in field 30, nothing moves.
		if (startIndex < 0 || endIndex < 0) {
			return;
		}
		
		// Children are re-read on every step, so each swap sees the order left by the one before.
		// Moving from index 1 to 3 swaps positions 1 and 2, then 2 and 3.
		if (startIndex < endIndex) {
			for (int i = startIndex; i < endIndex; i++) {
				itA = getChild(i);
				itB = getChild(i + 1);
				swapChildren(itA, itB);
			}
		} else if (startIndex > endIndex) {
			for (int i = startIndex; i > endIndex; i--) {
				itA = getChild(i);
				itB = getChild(i - 1);
				swapChildren(itA, itB);
			}
		}
	}
	
	/**
	 * Removes every child.
	 */
	public final void clear() {
		clearField(30);
	}

	/**
	 * Puts newItem at oldItem's position and drops oldItem. Does nothing if oldItem is not a
	 * child of this folder.
	 */
	public final void replaceItem(NaviItem oldItem, NaviItem newItem) {
		replaceRecord(30, oldItem, newItem);
	}

	/**
	 * Server-supplied folders (attribute 2), such as the top-sites and links folders.
	 */
	public final boolean isPreset() {
		return hasAttribute(2);
	}

	/**
	 * Folders whose title is fixed (attribute 512: server folders and the most-visit folder) keep
	 * their items: an item taken out is copied, not moved.
	 */
	public final boolean isCopyOnly() {
		return hasAttribute(512);
	}

}
