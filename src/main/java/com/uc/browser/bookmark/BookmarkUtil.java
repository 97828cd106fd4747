package com.uc.browser.bookmark;

import unnamed.BrowserSessionManager;
import unnamed.UrlItem;

/**
 * Stateless static pass-throughs. Each result comes unchanged from the BrowserSessionManager
 * singleton.
 */
public final class BookmarkUtil {
    public static int compareNodes(UrlItem item1, UrlItem item2) {
        return BrowserSessionManager.getInstance().compareEntries(item1, item2);
    }

    /**
     * The dir value and the meaning of the return code come straight from moveEntry.
     */
    public static int moveNode(UrlItem who, UrlItem to, int dir) {
        return BrowserSessionManager.getInstance().moveEntry(who, to, dir);
    }

    public static boolean checkNameExists(String parent, String name) {
        return BrowserSessionManager.getInstance().nameExists(parent, name);
    }

    public static boolean isContained(UrlItem item1, UrlItem item2) {
        return BrowserSessionManager.getInstance().contains(item1, item2);
    }

}
