package com.uc.browser;

import unnamed.BrowserView2;

// Invalidates the multi-window list layout when called back.
final class LayoutInvalidator implements BrowserView2 {
	// multi-window list
	private MultiWindowListLayout layout = null;

	LayoutInvalidator(MultiWindowListLayout layout) {
		this.layout = layout;
	}

	/**
	 * Every callback only invalidates the layout, so the layout must be non-null.
	 */
	@Override
	public final void detachHost() {
		layout.invalidate();
	}
}
