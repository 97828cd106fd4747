/*
 * Holds a title, a URL and the action whose callbacks this package's dialog listeners run.
 */
package com.uc.browser;

import unnamed.EmptyListener2;

public final class ItemEntry {
    String title;
    String url;
    EmptyListener2 action;
    public ItemEntry(String title, String url, EmptyListener2 action) {
        this.title = title;
        this.url = url;
        this.action = action;
    }
}
