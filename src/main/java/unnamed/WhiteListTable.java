/*
 * A record of type 34 holding six lists of WhiteListItem entries in fields 1 to 6: user agents,
 * webkit, operations, video safe, video ads and u2. Add methods append a new item under a field
 * name, and clear methods empty a field. Each getter builds a fresh ArrayList by wrapping every
 * stored entry of its field in a new WhiteListItem.
 */
package unnamed;

import java.util.ArrayList;

public final class WhiteListTable extends LocalRecord {
	public WhiteListTable() {
		this("WhiteList");
	}

	private WhiteListTable(String recordName) {
		super(recordName, 34);
	}

	public final ArrayList<WhiteListItem> getUserAgents() {
		final int count = super.getRecordCount(1);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			// Entries are read by index from 0 to count - 1 and cast to PresetValue, so the field
			// must hold only such entries; an empty field gives an empty list.
			final PresetValue value = (PresetValue) super.getRecord(1, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addUserAgent(String text) {
		// The field number here must match the one used by getUserAgents and clearUserAgents, all
		// field 1.
		super.addRecord(1, "userAgent", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getWebkitItems() {
		final int count = super.getRecordCount(2);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getRecord(2, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addWebkit(String text) {
		super.addRecord(2, "webkit", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getOperations() {
		final int count = super.getRecordCount(3);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getRecord(3, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addOperation(String text) {
		super.addRecord(3, "operation", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getVideoSafe() {
		final int count = super.getRecordCount(4);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getRecord(4, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addVideoSafe(String text) {
		super.addRecord(4, "videoSafe", new WhiteListItem(text));
	}

	public final ArrayList<WhiteListItem> getVideoAds() {
		final int count = super.getRecordCount(5);
		final ArrayList<WhiteListItem> entrys = new ArrayList<WhiteListItem>();
		for (int i = 0; i < count; ++i) {
			final PresetValue value = (PresetValue) super.getRecord(5, i);
			entrys.add(new WhiteListItem(value));
		}
		return entrys;
	}

	public final void addVideoAd(String text) {
		super.addRecord(5, "videoAd", new WhiteListItem(text));
	}

	public final void clearUserAgents() {
		super.clearField(1);
	}

	/**
	 * Field 6 is written here and emptied by clearU2.
	 */
	public final void addU2(String text) {
		super.addRecord(6, "u2", new WhiteListItem(text));
	}

	public final void clearWebkit() {
		super.clearField(2);
	}

	public final void clearOperations() {
		super.clearField(3);
	}

	public final void clearVideoSafe() {
		super.clearField(4);
	}

	public final void clearVideoAds() {
		super.clearField(5);
	}

	public final void clearU2() {
		super.clearField(6);
	}
}
