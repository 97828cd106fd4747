/*
 * Holds three record lists in a LocalRecord of type 45: field 1 for browsing history, field 2 for
 * address-bar inputs and field 3 for desktop shortcuts. The list getters wrap each stored
 * PresetValue in a new UrlItem or InputValueLocal. The remove-by-URL methods iterate those
 * snapshot lists while deleting from the record, so removal does not disturb the loop. Adds and
 * inserts do not check for duplicates; UserHistoryManager removes matches first.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用户历史数据保存器
 */
public final class UserHistoryStore extends LocalRecord {
	
	/**
	 * 构造.
	 */
	private UserHistoryStore(String storage) {
		super(storage, 45);
	}
	
	public UserHistoryStore() {
		this("UserHistory");
	}

	/**
	 * 添加访问记录，注意：
	 * 本函数不进行排重，调用者应提前清除。
	 */
	public final void addHistoryEntry(UrlItem entry) {
		addRecord(1, "browsingHistory", entry);
	}

	/**
	 * 删除所有匹配的访问记录。
	 */
	public final void removeHistoryEntriesByUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			ArrayList historyEntries = getBrowsingHistory();
			for (Iterator it = historyEntries.iterator(); it.hasNext();) {
				UrlItem historyEntry = (UrlItem) it.next();
				// Every entry with that address is removed, not only the first.
				if (url.equals(historyEntry.getUrlAddress()))
					removeRecord(1, historyEntry);
			}
		}
	}

	/**
	 * 得到历史记录的数目.
	 */
	public final int getHistoryCount() {
		// Reports 0 while preset is null; the input and shortcut counts call getRecordCount
		// directly, without this check.
		return (preset == null) ? 0 : getRecordCount(1); 
	}

	/**
	 * 获取所有的浏览历史记录。
	 */
	public final ArrayList getBrowsingHistory() {
		int size = getHistoryCount();
		ArrayList historyEntries = new ArrayList();
		for (int i = 0; i < size; i++) {
			UrlItem item = new UrlItem((PresetValue) getRecord(1, i));
			// Source 2 tags these as browsing-history items.
			item.setSource(2);
			historyEntries.add(item);
		}
		return historyEntries;
	}

	/**
	 * 添加地址栏输入记录，注意：
	 * 本函数不进行排重，调用者应提前清除。
	 */
	public final void addInputUrl(InputValueLocal entry) {
		addRecord(2, "InputURL", entry);
	}

	/**
	 * 在开头插入地址栏输入记录，注意：
	 * 本函数不进行排重，调用者应提前清除。
	 */
	public final void insertInputUrl(InputValueLocal entry) {
		insertRecord(2, "InputURL", entry, 0);
	}

	/**
	 * 在开头插入访问记录，注意：
	 * 本函数不进行排重，调用者应提前清除。
	 */
	public final void insertHistoryEntry(UrlItem entry) {
		insertRecord(1, "browsingHistory", entry, 0);
	}

	/**
	 * 根据URL删除地址栏输入记录。
	 */
	public final void removeInputUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			ArrayList inputUrls = getInputUrls();
			for (Iterator it = inputUrls.iterator(); it.hasNext();) {
				InputValueLocal inputUrl = (InputValueLocal) it.next();
				if (url.equals(inputUrl.getValue()))
					removeRecord(2, inputUrl);
			}
		}
	}

	/**
	 * 根据索引删除地址栏输入记录。
	 */
	public final void removeInputUrlAt(int index) {
		removeRecordAt(2, index);
	}

	/**
	 * 获得地址栏输入的个数。
	 */
	public final int getInputUrlCount() {
		return getRecordCount(2); 
	}

	/**
	 * 获取所有的地址栏输入记录。
	 */
	public final ArrayList getInputUrls() {
		int size = getRecordCount(2);
		ArrayList inputUrls = new ArrayList();
		for (int i = 0; i < size; i++)
			inputUrls.add(new InputValueLocal((PresetValue) getRecord(2, i)));
	    return inputUrls;
	}

	/**
	 * 添加桌面快捷方式。
	 */
	public final void addShortcut(InputValueLocal entry) {
		// Shortcuts are stored under the record name "InputURL", the same name field 2 uses; only
		// the field number differs from the address-bar inputs.
		addRecord(3, "InputURL", entry);
	}
	
	/**
	 * 得到桌面快捷方式数量。
	 */
	public final int getShortcutCount() {
		return getRecordCount(3); 
	}
	
	/**
	 * 检查桌面快捷方式是否存在。
	 */
	public final boolean containsShortcut(InputValueLocal shortcut) {
		boolean ret = false;
		// An empty or null value returns false without scanning, so empty shortcuts are never
		// found as duplicates.
		if (!TextUtils.isEmpty(shortcut.getValue())) {
			ArrayList shortcuts = getShortcuts();
			for (Iterator it = shortcuts.iterator(); it.hasNext();) {
				InputValueLocal item = (InputValueLocal) it.next();
				if (shortcut.getValue().equals(item.getValue())) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 获取所有的桌面快捷方式。
	 */
	public final ArrayList getShortcuts() {
		int size = getRecordCount(3);
		ArrayList shortcuts = new ArrayList();
		for (int i = 0; i < size; i++)
			shortcuts.add(new InputValueLocal((PresetValue) getRecord(3, i)));
	    return shortcuts;
	}
	
	/**
	 * 删除最后一条（最旧的）浏览历史.
	 */
	public final void clearBrowsingHistory() {
		// Removes the last (oldest) entry. recordVisit calls this once the count passes 150, so 151
		// entries drop back to 150.
		removeRecordAt(1, getHistoryCount() - 1);
	}	

}
