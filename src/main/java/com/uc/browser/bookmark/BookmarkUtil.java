package com.uc.browser.bookmark;

import java.io.File;

import unnamed.BrowserSessionManager;
import unnamed.UrlItem;

/**
 * Stateless static pass-throughs. Each result comes unchanged from the BrowserSessionManager
 * singleton.
 */
public final class BookmarkUtil {
    /**
     * Adds item under parent (root when null): 0 added, 1 no title, 2 no url, 3 the title is
     * already used there.
     */
    public static int compareNodes(UrlItem item1, UrlItem item2) {
        return BrowserSessionManager.getInstance().addEntry(item1, item2);
    }

    /**
     * The dir value and the meaning of the return code come straight from updateEntry.
     */
    public static int moveNode(UrlItem who, UrlItem to, int dir) {
        return BrowserSessionManager.getInstance().updateEntry(who, to, dir);
    }

    /**
     * Exports the bookmarks as file name in folder parent; true once written.
     */
    public static boolean checkNameExists(String parent, String name) {
        return BrowserSessionManager.getInstance().exportRecords(parent, name);
    }

    /**
     * True when an export of that name would replace a file already in the folder. The name gets
     * the same ".aucf" ending that exportRecords adds.
     */
    public static boolean hasConflict(String parent, String name) {
        if (!name.endsWith(".aucf")) {
            name += ".aucf";
        }
        return new File(parent + name).exists();
    }

    /**
     * Removes the entry matching item2 under item1 and reports whether one was removed.
     */
    public static boolean isContained(UrlItem item1, UrlItem item2) {
        return BrowserSessionManager.getInstance().isEntryActive(item1, item2);
    }

}
