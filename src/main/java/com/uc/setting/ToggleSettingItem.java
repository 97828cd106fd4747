package com.uc.setting;

import unnamed.BrowserView2;
import unnamed.StringResources;

/**
 * A settings row with a check box at its right, drawn in the place of SettingItem's arrow.
 * Selecting the row flips the box and sends the new state as a Boolean under the row's key:
 * through putDataAt with the row's index when one was given, else through putData.
 */
public class ToggleSettingItem extends SettingItem {

	/** Skin drawables of the check box. */
	private static final int CHECKED_DRAWABLE = 10053;
	private static final int UNCHECKED_DRAWABLE = 10054;

	private boolean checked;

	/** Position passed to putDataAt, or -1 to use putData. */
	private int index = -1;

	/**
	 * @param titleId string id of the title
	 * @param subtitleId string id of the subtitle, -1 for none
	 */
	public ToggleSettingItem(String key, int titleId, int subtitleId, boolean checked,
			BrowserView2 listener) {
		this(key, StringResources.getInstance().getString(titleId),
				subtitleId < 0 ? null : StringResources.getInstance().getString(subtitleId),
				checked, listener);
	}

	public ToggleSettingItem(String key, String title, String subtitle, boolean checked,
			BrowserView2 listener) {
		super(title, subtitle, key, Boolean.valueOf(checked), listener);
		this.checked = checked;
		this.arrowDrawable = StringResources.getInstance().getDrawable(
				checked ? CHECKED_DRAWABLE : UNCHECKED_DRAWABLE);
	}

	public ToggleSettingItem(String key, String title, String subtitle, boolean checked,
			BrowserView2 listener, int index) {
		this(key, title, subtitle, checked, listener);
		this.index = index;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Clears the box without telling the listener.
	 */
	public final void uncheck() {
		setChecked(false);
	}

	private void setChecked(boolean checked) {
		this.checked = checked;
		this.arrowDrawable = StringResources.getInstance().getDrawable(
				checked ? CHECKED_DRAWABLE : UNCHECKED_DRAWABLE);
		invalidate();
	}

	@Override
	public void select(SettingListView parent) {
		setState((byte) 0);
		setChecked(!checked);
		if (index >= 0) {
			setValueAt(Boolean.valueOf(checked), index);
		} else {
			setValue(Boolean.valueOf(checked));
		}
	}
}
