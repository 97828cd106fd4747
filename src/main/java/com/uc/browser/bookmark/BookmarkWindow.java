/*
 * Message-driven controller for the bookmark screen. It shows and hides a reusable
 * BookmarkPageView, opens add and edit editors, and turns editor results into entries through
 * BrowserSessionManager. Stored bookmark data is loaded at most once and seeded with defaults when
 * the store is empty. The open editor is kept in one field until its hide animation finishes, and
 * both the back key and layout changes close it before the page. Outcomes of adding entries and
 * importing files are reported through toasts, or through dialogs whose listeners finish the work.
 */
package com.uc.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.uc.browser.hi.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.UrlItem;
import unnamed.BaseWindowHandler;
import unnamed.ViewUtils;
import unnamed.MessageIds;
import unnamed.MessageDispatcher;
import unnamed.FavoriteStore;
import unnamed.RmsDataStore;
import unnamed.BrowserSessionManager;
import unnamed.StringResources;
import unnamed.CustomDialog2;
import unnamed.BrowserView2;

/**
 * 书签窗口
 */
public final class BookmarkWindow extends BaseWindowHandler implements BrowserView2 {

    BookmarkPageView pageView;

    /**
     * Add or edit editor currently held. A new one is built only when this is null, so an add
     * request arriving while an edit editor is still held shows that edit editor.
     */
    EditableDialog dialog;

    /**
     * Set once the load and the first refresh have both run.
     */
    private boolean initialized;

    /**
     * Kept separate from initialized because LOAD_BOOKMARKS loads data without any page. It is set
     * before the work, so an exception during loading is not retried.
     */
    private boolean dataLoaded;

    BookmarkUtil manager;

    /**
     * Subscribes to the six bookmark message ids that handleMessage branches on.
     */
    public BookmarkWindow() {
        initialized = false;
        dataLoaded = false;
        registerMessage(MessageIds.SHOW_BOOKMARKS);
        registerMessage(MessageIds.OPEN_HISTORY);
        registerMessage(MessageIds.LOAD_BOOKMARKS);
        registerMessage(MessageIds.IMPORT_BOOKMARKS);
        registerMessage(MessageIds.SHOW_ADD_BOOKMARK);
        registerMessage(MessageIds.EDIT_BOOKMARK);
        manager = BrowserSessionManager.getInstance().getBookmarks();
    }

    /**
     * Asks the user how to resolve a conflict, reported as return code 3 by addEntry or
     * compareNodes. The negative button hands parent, entry and position to BookmarkPasteListener.
     * The positive button goes to CancelListener.
     */
    private void showConflictDialog(UrlItem parent, UrlItem entry, int position) {
        CustomDialog2 dialog = new CustomDialog2(context);
        dialog.setMessage(StringResources.getInstance().getString(64));
        dialog.setNegativeButton(StringResources.getInstance().getString(16),
                new BookmarkPasteListener(this, parent, entry, position));
        dialog.setPositiveButton(StringResources.getInstance().getString(15),
                new CancelListener());
        dialog.show();
    }

    /**
     * On the add and edit paths pageView may still be null. The refresh is then skipped, but
     * initialized still becomes true.
     */
    private void ensureInitialized() {
        if (!initialized) {
            loadBookmarkData();
            refreshPage();
            initialized = true;
        }
    }

    private void loadBookmarkData() {
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;
        // A store of size zero or less is seeded: addDefaults runs first on the new vector, and
        // its result is passed with that vector to save.
        int recordCount = RmsDataStore.getStoreSize(RmsDataStore.storeNames[1]);
        if (recordCount <= 0) {
            Vector vector = new Vector();
            FavoriteStore.save(vector, FavoriteStore.addDefaults(vector, 1));
        }
        BrowserSessionManager.getInstance().getBookmarks();
        BrowserSessionManager.getInstance().loadHistory();
    }

    final void refreshPage() {
        if (pageView != null) {
            pageView.refreshAll(true);
        }
    }

    /**
     * Element i is the title of root entry i, matching the position - 1 lookup in addLinkAt and
     * setHeaderAt. The result is null when listRootEntries returns null.
     */
    private String[] getBookmarkTitles() {
        ArrayList history;
        String titles[];
        history = BrowserSessionManager.getInstance().listRootEntries();
        if (history == null) {
            return null;
        }
        titles = new String[history.size()];
        for (int i = 0; i < history.size(); i++) {
            UrlItem bookmark = (UrlItem) history.get(i);
            titles[i] = bookmark.getUrlTitle();
        }

        return titles;
    }

    private void hidePage() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview);
        controller.dismissView(pageView, animation);
    }

    @Override
    public final void closeTab() {
        hidePage();
    }

    @Override
    public final void onLayoutModeChanged(byte oldMode) {
        super.onLayoutModeChanged(oldMode);
        // The editor is closed only when the mode passed in equals the current
        // ViewUtils.sLayoutMode, after the base class has handled the change.
        if (oldMode == ViewUtils.sLayoutMode) {
            closeEditor();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The page view is reused across shows. The control bar state is set back to 1 on every
        // show, before the fade in. OPEN_HISTORY shows the same page on its history tab.
        if (msg.what == MessageIds.SHOW_BOOKMARKS || msg.what == MessageIds.OPEN_HISTORY) {
            if (pageView == null) {
                pageView = new BookmarkPageView(context);
                pageView.setCallBack(this);
            }
            ensureInitialized();
            if (pageView != null) {
                pageView.refreshBookmarks();
            }
            pageView.getMainBar().setBarState(1);
            pageView.setControlBar(pageView.getMainBar());
            if (msg.what == MessageIds.OPEN_HISTORY) {
                pageView.tabContainer.setSelectedIndex(1);
            }
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            controller.showView(pageView, animation);
            return;
        }
        // Loads data only. initialized stays false, so the next show still refreshes the page.
        if (msg.what == MessageIds.LOAD_BOOKMARKS) {
            loadBookmarkData();
            return;
        }
        if (msg.what == MessageIds.IMPORT_BOOKMARKS) {
            // Both extras must be present; a missing intent, bundle, path or name ends handling
            // silently.
            Intent intent = (Intent) msg.obj;
            if (intent == null) {
                return;
            }
            Bundle dataBundle = intent.getExtras();
            if (dataBundle == null) {
                return;
            }
            String filePath = dataBundle.getString("choose_file_path");
            String fileName = dataBundle.getString("choose_file_name");
            if (filePath == null || fileName == null)
                return;
            BookmarkUtil bookmarks = manager;
            int result = BrowserSessionManager.getInstance().checkRecords(filePath, fileName);
            StringResources strings = StringResources.getInstance();
            // Results 0 and -1 each show a toast, 1 asks whether to save, move or cancel, and any
            // other value shows nothing. The page content is refreshed in every case that reaches
            // this point.
            if (0 == result) {
                Toast.makeText(context, strings.getString(278), 0).show();
            } else if (-1 == result) {
                Toast.makeText(context, strings.getString(277), 0).show();
            }
            else if (1 == result) {
                CustomDialog2 dialog = new CustomDialog2(context);
                StringResources strings2 = StringResources.getInstance();
                dialog.setMessage(strings2.getString(64));
                dialog.setNegativeButton(strings2.getString(116),
                        new BookmarkSaveListener(this, filePath, fileName, context));
                dialog.setNeutralButton(StringResources.getInstance().getString(276),
                        new BookmarkMoveListener(this, filePath, fileName, context));
                dialog.setPositiveButton(StringResources.getInstance().getString(15),
                        new CancelListener());
                dialog.show();
            }
            pageView.refreshTabContent();
        } else if (msg.what == MessageIds.SHOW_ADD_BOOKMARK) {
            String title = null;
            String url = null;
            // msg.obj is read as a String array with the title at index 0 and the URL at index 1;
            // without it, both stay null.
            if (msg.obj != null) {
                title = ((String[]) (String[]) msg.obj)[0];
                url = ((String[]) (String[]) msg.obj)[1];
            }
            if (dialog == null) {
                dialog = new AddBookmarkView(context, this, title, url, getBookmarkTitles());
            }
            ensureInitialized();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            controller.showView(dialog, animation);
        } else if (msg.what == MessageIds.EDIT_BOOKMARK) {
            String title = null;
            String url = null;
            if (msg.obj != null) {
                title = ((String[]) (String[]) msg.obj)[0];
                url = ((String[]) (String[]) msg.obj)[1];
            }
            // arg1 and arg2 carry the group type and sub-position passed to EditBookmarkView.
            int group_type = msg.arg1;
            int subpos = msg.arg2;
            if (dialog == null) {
                dialog = new EditBookmarkView(context, this, title, url, group_type, subpos,
                        getBookmarkTitles());
            }
            ensureInitialized();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_settingview);
            controller.showView(dialog, animation);
        }
    }

    /**
     * Builds a non-folder entry whose id is typeid and files it under the chosen parent. Position
     * 0 means no parent; any other position picks root entry position - 1, so position 3 picks
     * index 2. Code 0 shows a toast, refreshes the page and closes the editor, code 3 opens the
     * conflict dialog with 2, and any other code leaves the editor open.
     */
    @Override
    public final void addLinkAt(String title, String url, int position, int typeid) {
        BookmarkUtil bookmarkManager = manager;
        ArrayList bookmarkHistory = BrowserSessionManager.getInstance().listRootEntries();
        UrlItem newBookmark = new UrlItem();
        newBookmark.setUrlTitle(title);
        newBookmark.setUrlAddress(url);
        newBookmark.setUrlId(typeid);
        newBookmark.setDir(false);
        UrlItem parentEntry;
        if (position == 0) {
            parentEntry = null;
        } else {
            parentEntry = (UrlItem) bookmarkHistory.get(position - 1);
        }
        BookmarkUtil utilManager = manager;
        int returnCode = BrowserSessionManager.getInstance().mergeEntry(parentEntry, newBookmark);
        if (0 == returnCode) {
            Toast.makeText(context, StringResources.getInstance().getString(314), 0).show();
            refreshPage();
            closeEditor();
            return;
        }
        if (3 == returnCode) {
            showConflictDialog(parentEntry, newBookmark, 2);
        }
    }

    /**
     * The field stays set during the fade, so a back press in that time calls closeEditor again
     * instead of hiding the page.
     */
    public final void closeEditor() {
        if (dialog != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out_settingview);
            controller.dismissView(dialog, animation, new BookmarkRefreshListener(this));
        }
    }

    /**
     * Runs once closeEditor's hide animation has ended: the editor is dropped, so the next add or
     * edit builds a new one and the back key hides the page again.
     */
    final void onEditorHidden() {
        dialog = null;
    }

    @Override
    public final Object handleMessageSync(Message msg) {
        // The synchronous path loads data before the base class handles the message.
        if (msg.what == MessageIds.LOAD_BOOKMARKS) {
            loadBookmarkData();
        }
        return super.handleMessageSync(msg);
    }

    /**
     * Same flow as addLinkAt, but it sets no id, checks the entry with BookmarkUtil.compareNodes
     * and passes 1 to the conflict dialog.
     */
    @Override
    public final void setHeaderAt(String title, String url, int position) {
        BookmarkUtil bookmarkManager = manager;
        ArrayList bookmarkHistory = BrowserSessionManager.getInstance().listRootEntries();
        UrlItem newEntry = new UrlItem();
        newEntry.setUrlTitle(title);
        newEntry.setUrlAddress(url);
        newEntry.setDir(false);
        UrlItem parentEntry;
        if (position == 0) {
            parentEntry = null;
        } else {
            parentEntry = (UrlItem) bookmarkHistory.get(position - 1);
        }
        BookmarkUtil utilManager = manager;
        int returnCode = BookmarkUtil.compareNodes(parentEntry, newEntry);
        if (0 == returnCode) {
            Toast.makeText(context, StringResources.getInstance().getString(312),
                    0).show();
            refreshPage();
            closeEditor();
            return;
        }
        if (3 == returnCode) {
            showConflictDialog(parentEntry, newEntry, 1);
        }
    }

    @Override
    public final void showInfo(String message) {
        // The page is hidden first, then the text is posted as the payload of LOAD_URL.
        hidePage();
        MessageDispatcher dispatcher = handler;
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, message);
    }

    @Override
    public final void showWarning(String warning) {
        MessageDispatcher dispatcher = handler;
        // The page stays open; OPEN_IN_BACKGROUND_WINDOW is posted with arg 1 and then a toast is
        // shown.
        MessageDispatcher.postNow(MessageIds.OPEN_IN_BACKGROUND_WINDOW, 1, 0, warning);
        StringResources strings = StringResources.getInstance();
        Toast.makeText(context, strings.getString(24), 0).show();
    }

    @Override
    public final void setUserAgent(String string) {
        MessageDispatcher dispatcher = handler;
        // The message is posted before the page is hidden.
        MessageDispatcher.postNow(MessageIds.OPEN_IN_NEW_WINDOW, 0, 0, string);
        hidePage();
    }

    @Override
    public final boolean handleBack(int keyCode) {
        // Only the back key acts: it closes the editor if one is held and otherwise hides the
        // page. True is returned for every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //返回键
            if (dialog != null) {
                closeEditor();
            } else {
                hidePage();
            }
        }
        return true;
    }
}
