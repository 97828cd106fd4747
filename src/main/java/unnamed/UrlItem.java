package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Record with schema id 36. Fields sit at fixed indices: 1 url, 2 title, 3 image bytes, 5 isDir, 6
 * id, 7 parent id, 8 page attribute, 9 fixedNavi, 11 time, 12 type, 14 searchUrl.
 */
public final class UrlItem extends LocalRecord {
	/** Where a listed item came from (2 browsing history, 3 address-bar input); not stored. */
	private int source;
	/** Bookmark mark carried to and from bit 16 of the store entry's type; not stored. */
	private int mark;
	/** Tree level of a listed bookmark (1 for the children of a folder); not stored. */
	private int level;

	public UrlItem() {
		this("URLItem");
	}

	/**
	 * Wraps an existing value. A new "URLItem" preset is created only when the superclass left
	 * none.
	 */
	public UrlItem(PresetValue value) {
		super(value);
		if(super.preset == null)
			super.preset = new PresetValue(0, "URLItem", 1, 36);
	}
	
	private UrlItem(String recordName) {
		super(recordName, 36);
	}

	public final String getUrlAddress() {
		return super.getString(1);
	}

	public final void setUrlId(int id) {
		super.setValue(6, "urlId", id);
	}

	public final void setTime(long time) {
		super.setValue(11, "time", time);
	}

	public final void setUrlAddress(String address) {
		super.setValue(1, "urlAddress", address);
	}

	public final void setDir(boolean isDir) {
		super.setValue(5, "isDir", isDir);
	}

	public final void setUrlImage(byte[] data) {
		super.setValue(3, "urlImage", data);
	}

	public final String getUrlTitle() {
		return super.getString(2);
	}

	public final void setUrlPid(int id) {
		super.setValue(7, "urlPID", id);
	}

	public final void setUrlTitle(String title) {
		super.setValue(2, "urlTitle", title);
	}

	public final void setPageAttribute(int pgAttri) {
		super.setValue(8, "pageAttribute", pgAttri);
	}

	public final void setSearchUrl(String searchUrl) {
		super.setValue(14, "searchURL", searchUrl);
	}

	public final boolean isDir() {
		return super.getBoolean(5);
	}

	public final int getUrlId() {
		return super.getInt(6);
	}

	public final void setType(int type) {
		super.setValue(12, "type", type);
	}

	public final int getUrlPid() {
		return super.getInt(7);
	}

	public final int getPageAttribute() {
		return super.getInt(8);
	}

	public final void setFixedNavi() {
		super.setValue(9, "fixedNavi", true);
	}

	public final long getTime() {
		return super.getLong(11);
	}

	public final int getType() {
		return super.getInt(12);
	}
	
	/**
	 * With no cached object, decodes the index-3 bytes on every call and does not cache the
	 * result. Returns null when there are no bytes or decoding fails.
	 */
	public final Bitmap getBitmap() {
		Bitmap bmp = (Bitmap) super.getCachedObject();
		if (bmp == null) {
			final byte[] data = super.getBytes(3, (byte[]) null);
			if (data != null && data.length > 0) {
				final BitmapDecoder result = StringUtil.decodeBitmap(data,
						data.length);
				if (result != null) {
					bmp = result.bitmap;
				}
			}
		}
		return bmp;
	}
	
	public final void setSource(int source) {
		this.source = source;
	}

	public final int getSource() {
		return source;
	}

	public final void setMark(int mark) {
		this.mark = mark;
	}

	public final int getMark() {
		return mark;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getLevel() {
		return level;
	}

	/**
	 * Stores the bitmap as PNG bytes in the index-3 field under the given field name. A bitmap
	 * that cannot be compressed leaves the field unchanged.
	 */
	public final void setImage(String fieldName, Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
			super.setValue(3, fieldName, out.toByteArray());
		}
	}

	/**
	 * Fills the fields a new link needs besides its url and title: no folder, not a directory,
	 * type 0 and the current time.
	 */
	public final void setDefaults() {
		setUrlId(-1);
		setUrlPid(-1);
		setDir(false);
		setType(0);
		setTime(System.currentTimeMillis());
	}

}
