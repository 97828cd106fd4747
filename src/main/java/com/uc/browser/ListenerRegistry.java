/*
 * Lazily creates one shared registry that holds a single instance of each of the four action
 * callbacks (web, home, search and bookmark). Every caller then gets the same callback objects.
 */
package com.uc.browser;

import unnamed.BrowserView2;

public final class ListenerRegistry {
    private BrowserView2 bookmarkCallback;
    private static ListenerRegistry instance;
    private BrowserView2 homeCallback;
    private BrowserView2 searchCallback;
    private BrowserView2 webCallback;

    static {
        ListenerRegistry.instance = null;
    }

    private ListenerRegistry() {
        super();
        // These callbacks have no fields, so building all four up front costs only four small
        // objects.
        this.webCallback = new WebActionCallback();
        this.homeCallback = new HomeActionCallback();
        this.searchCallback = new SearchActionCallback();
        this.bookmarkCallback = new BookmarkActionCallback();
    }

    public static ListenerRegistry getInstance() {
        if(ListenerRegistry.instance == null) {
            ListenerRegistry.instance = new ListenerRegistry();
        }

        return ListenerRegistry.instance;
    }

    public final BrowserView2 getBookmarkCallback() {
        return this.bookmarkCallback;
    }

    public final BrowserView2 getHomeCallback() {
        return this.homeCallback;
    }

    public final BrowserView2 getSearchCallback() {
        return this.searchCallback;
    }

    public final BrowserView2 getWebCallback() {
        return this.webCallback;
    }
}
