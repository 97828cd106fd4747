package com.uc.browser;

import com.uc.widget.TouchWidget;

public final class ShortcutEntry {
	int id;
	String title;
	TouchWidget widget;

	/**
	 * widget must not be null, because the container is set here as the listener its redraw
	 * requests go to.
	 */
	public ShortcutEntry(int id, String title, TouchWidget widget,
			TabContainer parent) {
		this.id = id;
		this.title = title;
		this.widget = widget;
		widget.setChangeListener(parent);
		return;
	}

	public final int getId() {
		return id;
	}
}
