/*
 * Keeps separate queues of idle folder, header, bookmark and checkbox row views so that list
 * rebuilds can reuse views instead of constructing new ones. recycle sorts a vector of widgets
 * into the queues by class, creating each queue on first use and skipping any other widget type.
 * Each obtain method takes the oldest queued view, resets its state to 0 and rebinds it to the new
 * data. When its queue is empty or was never created, it builds a fresh view instead.
 */
package com.uc.browser.bookmark;

import com.uc.widget.TouchWidget;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import unnamed.UrlItem;
import unnamed.BrowserSessionManager;

final class BookmarkViewPool {

    private BookmarkTabContainer container;

    private LinkedList folderPool;

    private LinkedList headerPool;

    private LinkedList itemPool;
    private LinkedList checkPool;

    BookmarkViewPool(BookmarkTabContainer container) {
        this.container = container;
    }

    BookmarkViewPool(BookmarkTabContainer container, byte marker) {
        this(container);
    }

    public final FolderTabView obtainFolderView(UrlItem entry) {
        FolderTabView folderView;
        if (folderPool == null || folderPool.size() == 0) {
            folderView = new FolderTabView(container, entry);
        } else {
            folderView = (FolderTabView) folderPool.getFirst();
            // remove() drops the head that getFirst just returned. Since recycle appends at the
            // tail, views come back oldest first.
            folderPool.remove();
            folderView.setState((byte) 0);
            folderView.setEntry(entry);
        }
        return folderView;
    }

    public final BookmarkDayGroup obtainHeaderView(int date, Vector childrenList, boolean fileCount) {
        BookmarkDayGroup headerView;
        if (headerPool == null || headerPool.size() == 0) {
            headerView = new BookmarkDayGroup(container, date, childrenList, fileCount);
        } else {
            headerView = (BookmarkDayGroup) headerPool.getFirst();
            headerPool.remove();
            headerView.setState((byte) 0);
            headerView.setup(date, childrenList, fileCount);
        }
        return headerView;
    }

    /**
     * A widget passed twice is queued twice, because nothing checks for duplicates.
     */
    public final void recycle(Vector vector) {
        if (vector == null)
            return;
        Iterator iterator = vector.iterator();
        do {
            if (!iterator.hasNext())
                break;
            TouchWidget touchWidget = (TouchWidget) iterator.next();
            if (touchWidget instanceof FolderTabView) {
                FolderTabView folderTabView = (FolderTabView) touchWidget;
                if (folderPool == null) {
                    folderPool = new LinkedList();
                }
                folderPool.add(folderTabView);
            } else if (touchWidget instanceof BookmarkTabView) {
                BookmarkTabView bookmarkTabView = (BookmarkTabView) touchWidget;
                if (itemPool == null) {
                    itemPool = new LinkedList();
                }
                itemPool.add(bookmarkTabView);
            } else if (touchWidget instanceof BookmarkDayGroup) {
                BookmarkDayGroup bookmarkHeaderView = (BookmarkDayGroup) touchWidget;
                if (headerPool == null) {
                    headerPool = new LinkedList();
                }
                headerPool.add(bookmarkHeaderView);
            } else if (touchWidget instanceof BookmarkEntryView) {
                BookmarkEntryView bookmarkEntryView = (BookmarkEntryView) touchWidget;
                if (checkPool == null) {
                    checkPool = new LinkedList();
                }
                checkPool.add(bookmarkEntryView);
            }
        } while (true);
    }

    public final BookmarkTabView obtainItemView(UrlItem entry) {
        BookmarkTabView tabView;
        if (itemPool == null || itemPool.size() == 0) {
            tabView = new BookmarkTabView(container, entry);
        } else {
            tabView = (BookmarkTabView) itemPool.getFirst();
            itemPool.remove();
            // The indent is reset because FolderTabView moves its children to subfilePaddingLeft.
            tabView.setStartX(container.filePaddingLeft);
            tabView.setState((byte) 0);
            tabView.setEntry(entry);
            // setEntry leaves the cached text alone, so it is cleared here to force re-ellipsizing
            // on the next draw.
            tabView.title = null;
            tabView.subtitle = null;
        }
        return tabView;
    }

    public final BookmarkEntryView obtainCheckView(UrlItem entry) {
        BookmarkEntryView entryView;
        if (checkPool == null || checkPool.size() == 0) {
            entryView = new BookmarkEntryView(container, entry);
        } else {
            entryView = (BookmarkEntryView) checkPool.getFirst();
            checkPool.remove();
            entryView.setState((byte) 0);
            // checked is recomputed from the session before rebinding, and the matching icon is
            // picked up in draw2.
            entryView.checked = BrowserSessionManager.getInstance().containsEntry(entry.getUrlTitle(), entry.getUrlAddress());
            entryView.setEntry(entry);
            entryView.title = null;
            entryView.subtitle = null;
        }
        return entryView;
    }

}
