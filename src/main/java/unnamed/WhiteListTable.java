package unnamed;

import java.util.ArrayList;

/**
 * Record with schema id 34. User agents are stored at index 1, webkit entries at 2 and operations
 * at 3, each as WhiteListItem records.
 */
public final class WhiteListTable extends LocalRecord {
	public WhiteListTable() {
		this("WhiteList");
	}

	private WhiteListTable(String recordName) {
		super(recordName, 34);
	}

	/**
	 * Builds a new list on every call. Adding to or removing from the returned list does not
	 * change the table.
	 */
	public final ArrayList<WhiteListItem> getUserAgents() {
		final int count = super.getCount(1);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getObject(1, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addUserAgent(String text) {
		super.put(1, "userAgent", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getWebkitItems() {
		final int count = super.getCount(2);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getObject(2, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addWebkit(String text) {
		super.put(2, "webkit", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getOperations() {
		final int count = super.getCount(3);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getObject(3, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addOperation(String text) {
		super.put(3, "operation", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getVideoSafe() {
		final int count = super.getCount(5);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getObject(5, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addVideoSafe(String text) {
		super.put(4, "videoSafe", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getVideoAds() {
		final int count = super.getCount(6);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getObject(6, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addVideoAd(String text) {
		super.put(5, "videoAd", new WhiteListItem(text));
	}

	/**
	 * Each clear call empties only the list at its own index.
	 */
	public final void clearUserAgents() {
		super.clearList(1);
	}

	public final void addU2(String text) {
		super.put(6, "u2", new WhiteListItem(text));
	}

	public final void clearWebkit() {
		super.clearList(2);
	}

	public final void clearOperations() {
		super.clearList(3);
	}

	public final void clearVideoSafe() {
		super.clearList(4);
	}

	public final void clearVideoAds() {
		super.clearList(5);
	}

	public final void clearU2() {
		super.clearList(6);
	}
}
