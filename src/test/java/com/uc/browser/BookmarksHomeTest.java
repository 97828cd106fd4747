/*
 * Runs the whole browser under Robolectric against a local web server to check bookmarks, history,
 * most-visited sites, home-page widgets, bookmark export and import, and the content providers.
 * Each test starts the activity through Launch and then acts as a user would: it posts dispatcher
 * messages, sends touch and key events to the activity, picks popup menu items by id and presses
 * dialog buttons by their text. After every action it waits a fixed time for the looper and
 * background work to settle. Results are read from the visible view tree, the latest toast or
 * dialog, and the stores on disk, which are read afresh each time. @Before empties the data folder
 * and resets the singletons, and @After releases the session and removes every dispatcher handler,
 * so no test sees state left by another.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.uc.browser.SettingsIntentsTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.uc.browser.bookmark.BookmarkPageView;
import com.uc.widget.WidgetContainer;
import com.uc.browser.homepage.view.FolderPanel;
import com.uc.browser.homepage.view.HomeWidget;
import unnamed.BookmarkFolder;
import unnamed.UserDataStore;
import unnamed.UserHistoryManager;
import com.uc.browser.hi.R;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.LocalWebServer;
import unnamed.FavoriteStore;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.PopupMenuDialog;
import unnamed.RmsDataStore;
import unnamed.StringResources;
import unnamed.TaskInfo;

/** Bookmarks, history, most visited, home page widgets, export/import, providers. */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookmarksHomeTest {
    /**
     * Serves the files under stubs/site. Tests check its requested paths to learn whether the
     * browser really fetched a page.
     */
    private LocalWebServer server;
    /**
     * Holds the activity of the current run. start() and restart() replace it, so every helper
     * reads the latest one.
     */
    private Activity activity;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the server take any free port. server.url builds addresses on that port, so
        // no test hard-codes it.
        server = new LocalWebServer(0, new File("stubs/site"));
        // a new install: the data folder that the program keeps from its first start is emptied
        if (com.uc.platform.DeviceInfo.getInstance() != null) {
            // DeviceInfo is null before any start has set it up, and then there is nothing to
            // wipe. Only regular files are deleted and folders stay in place. Try-with-resources
            // closes the directory stream that Files.walk opens.
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(
                    new File(com.uc.platform.DeviceInfo.getInstance().getDataDir()).toPath())) {
                files.map(java.nio.file.Path::toFile).filter(File::isFile).forEach(File::delete);
            }
        }
        // Runs after the wipe, so the reset singletons cannot hold data that the emptied folder no
        // longer has.
        freshProcess();
    }

    /**
     * Each test and each restart is a new process on a device: the singletons that hold home and history data
     * start empty (a restart keeps the files).
     */
    private static void freshProcess() throws Exception {
        // Each listed class must declare a static field named exactly "instance". If one of them
        // is renamed, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        for (Class<?> c : new Class<?>[] {unnamed.NaviManager.class, unnamed.UserHistoryManager.class,
                com.uc.browser.homepage.view.WidgetCenter.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            // setAccessible lets the reflective write go through even when the field is private.
            f.setAccessible(true);
            // The receiver is null because the field is static. Clearing it drops the in-memory
            // home, history and widget data, while the files stay.
            f.set(null, null);
        }
    }

    /**
     * The order matters: pending page loads settle first, then the session is released, then
     * handlers are removed, and only then does the server stop.
     */
    @After
    public void stop() throws Exception {
        // the process ends once its page loads are done: its window handlers hear nothing more
        Launch.settle(Duration.ofSeconds(3));
        // Releasing the session here, after loads have settled, keeps late responses from reaching
        // a half-released session.
        unnamed.BrowserSessionManager.getInstance().release();
        // A real-time pause lets background threads that the settle step does not cover finish
        // before the handlers go.
        Thread.sleep(1000);
        // Without this, handlers registered by this test's windows would receive messages posted
        // by the next test.
        MessageDispatcher.unregisterAll();
        server.stop();
    }

    // ---- bookmarks -------------------------------------------------------------------------

    /** Defaults on first use; add the current page; refusals 1/2 and the conflict 3; kept in store "B". */
    @Test
    public void bookmarkAddRefusedAndConflict() throws Exception {
        // The first opening of the list creates the three default bookmarks, which tab 0 then
        // shows.
        start();
        BookmarkPageView page = showBookmarks();
        assertEquals(List.of("Wikipedia", "OpenStreetMap", "Project Gutenberg"), rows(page, 0));
        tapBar(page, 2);
        // Picks a menu item by id. The add dialog comes up with the current page filled in, which
        // at start is the home page address.
        menu(65539);
        EditText name = (EditText) activity.findViewById(R.id.bookmark_dlg_filename);
        EditText url = (EditText) activity.findViewById(R.id.bookmark_dlg_filepath);
        assertEquals("ext:lp:lp_navi", url.getText().toString());
        // A name made only of a space is refused with toast str(33), and the empty address after
        // it with str(34).
        name.setText(" ");
        save();
        assertEquals(str(33), ShadowToast.getTextOfLatestToast());
        name.setText("Local");
        url.setText("");
        save();
        assertEquals(str(34), ShadowToast.getTextOfLatestToast());
        url.setText(server.url("/index.xhtml"));
        save();
        // Only after both fields are valid does the entry save, with toast str(312).
        assertEquals(str(312), ShadowToast.getTextOfLatestToast());
        page = showBookmarks();
        assertTrue(rows(page, 0).contains("Local"));
        tapBar(page, 2);
        menu(65539);
        ((EditText) activity.findViewById(R.id.bookmark_dlg_filename)).setText("Local");
        save();
        assertEquals(str(64), message(ShadowDialog.getLatestDialog()));
        button(ShadowDialog.getLatestDialog(), str(15));
        key(android.view.KeyEvent.KEYCODE_BACK);
        // Back leaves the editor. stored() then reads the record store from disk and finds the new
        // line.
        assertTrue(stored().contains("Local|" + server.url("/index.xhtml")));
    }

    /** Open a bookmark: the page is requested; the bookmark is still listed after a restart. */
    @Test
    public void visitBookmarkKeptAfterRestart() throws Exception {
        start();
        BookmarkPageView page = showBookmarks();
        tapBar(page, 2);
        menu(65539);
        ((EditText) activity.findViewById(R.id.bookmark_dlg_filename)).setText("Local");
        ((EditText) activity.findViewById(R.id.bookmark_dlg_filepath)).setText(server.url("/page2.xhtml"));
        save();
        // restart() keeps the files but clears the singletons, so the list shown next is loaded
        // from disk.
        restart();
        page = showBookmarks();
        assertEquals(List.of("Wikipedia", "OpenStreetMap", "Project Gutenberg", "Local"), rows(page, 0));
        // The new bookmark is the fourth row, so row(3) taps it. Opening it must produce a request
        // for that path on the local server.
        tap(row(3));
        waitFor(() -> server.requested.contains("/page2.xhtml"));
    }

    /** Export to <dir>/<name>.aucf, then import it back through ActivityChooseFile: duplicates ask, Replace keeps one set. */
    @Test
    public void bookmarkExportImport() throws Exception {
        start();
        BookmarkPageView page = showBookmarks();
        tapBar(page, 2);
        menu(65538);
        Dialog export = ShadowDialog.getLatestDialog();
        ((EditText) export.findViewById(R.id.bookmark_dlg_exportname)).setText("mine");
        // Button str(16) confirms the export. The file is then expected at the favorite dir
        // followed directly by "mine.aucf", so the dir string has to end with a separator.
        button(export, str(16));
        assertEquals(str(231), ShadowToast.getTextOfLatestToast());
        String dir = com.uc.platform.StorageManager.peekInstance().getFavoriteDir();
        assertTrue(new File(dir + "mine.aucf").length() > 0);
        tapBar(page, 2);
        menu(65537);
        // The import item does not read a file itself. It starts ActivityChooseFile for a result,
        // and that intent is captured here.
        android.content.Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityChooseFile.class.getName(), pick.getComponent().getClassName());
        android.content.Intent chosen = new android.content.Intent()
                .putExtra("choose_file_path", dir).putExtra("choose_file_name", "mine.aucf");
        // Feeds the chooser's answer back with the path and name extras that the import code
        // reads.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, chosen);
        Launch.settle(Duration.ofSeconds(2));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(str(64), message(ask));
        // Importing the same bookmarks again asks with str(64). Button str(116) replaces them, and
        // the list still holds one copy of each default.
        button(ask, str(116));
        assertEquals(List.of("Wikipedia", "OpenStreetMap", "Project Gutenberg"), rows(page, 0));
        // An empty file under a new name is fed through the same intent. putExtra changes chosen
        // itself and returns it, and the import ends in toast str(277).
        new File(dir + "bad.aucf").createNewFile();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, chosen.putExtra("choose_file_name", "bad.aucf"));
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(str(277), ShadowToast.getTextOfLatestToast());
    }

    /** Right after an export, delete and edit act on the bookmark chosen in the list. */
    @Test
    public void bookmarkDeleteAndEditAfterExport() throws Exception {
        start();
        BookmarkPageView page = showBookmarks();
        tapBar(page, 2);
        // Adds folder "News", which sorts first, so the rows become News, Wikipedia,
        // OpenStreetMap, Project Gutenberg.
        menu(65540);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_dlg_foldername)).setText("News");
        button(ShadowDialog.getLatestDialog(), str(16));
        tapBar(page, 2);
        menu(65538);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bookmark_dlg_exportname)).setText("saved");
        button(ShadowDialog.getLatestDialog(), str(16));
        // After the export, row(3) is Project Gutenberg. Deleting it leaves the three rows checked
        // below, which shows the delete acted on the row pressed and not on some entry remembered
        // from the export.
        longPress(row(3));
        menu(131077);
        button(ShadowDialog.getLatestDialog(), str(16));
        assertEquals(List.of("News", "Wikipedia", "OpenStreetMap"), rows(page, 0));
        // row(1) is now Wikipedia. Editing it and saving as "Wiki" renames that row only.
        longPress(row(1));
        menu(131075);
        ((EditText) activity.findViewById(R.id.bookmark_dlg_filename)).setText("Wiki");
        save();
        assertEquals(List.of("News", "Wiki", "OpenStreetMap"), rows(showBookmarks(), 0));
    }

    /** The bookmark provider hands out the saved bookmarks; UcwebContentProvider answers its three URIs only. */
    @Test
    public void providersAnswer() throws Exception {
        start();
        // The list is opened first so the default bookmarks exist before the provider is asked.
        showBookmarks();
        android.database.Cursor c = activity.getContentResolver().query(
                android.net.Uri.parse("content://com.uc.browser.UCWebBookmarkProvider/getall"), null, null, null, null);
        assertTrue(c.moveToFirst());
        // Column 0 of the getall answer holds Base64 text. Decoded as UTF-8, it lists entries as
        // "title|url|" runs.
        String all = new String(unnamed.StringUtil.decodeBase64(c.getString(0).toCharArray()), "UTF-8");
        assertTrue(all, all.contains("Wikipedia|http://m.wikipedia.org/|"));
        c = activity.getContentResolver().query(
                android.net.Uri.parse("content://com.uc.browser.UcwebContentProvider/getversion"), null, null, null, null);
        assertTrue(c.moveToFirst());
        // getversion answers with the same string that BrowserSessionManager.getAppVersion
        // returns.
        assertEquals(unnamed.BrowserSessionManager.getAppVersion(), c.getString(0));
        // Any other path must throw IllegalArgumentException with a message that starts with
        // "Unknown URI". An answer of any kind fails the test.
        try {
            activity.getContentResolver().query(
                    android.net.Uri.parse("content://com.uc.browser.UcwebContentProvider/other"), null, null, null, null);
            throw new AssertionError("other URI answered");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Unknown URI"));
        }
    }

    /** Create a folder, move a bookmark into it by editing it, rename and delete the folder, delete a bookmark. */
    @Test
    public void bookmarkFolderEditMoveDelete() throws Exception {
        start();
        BookmarkPageView page = showBookmarks();
        tapBar(page, 2);
        menu(65540);
        Dialog folder = ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(R.id.bookmark_dlg_foldername)).setText("News");
        button(folder, str(16));
        // Toast str(311) confirms the folder. The new folder heads the list, above the three
        // defaults.
        assertEquals(str(311), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("News", "Wikipedia", "OpenStreetMap", "Project Gutenberg"), rows(page, 0));
        // row(1) is Wikipedia. The edit renames it and picks the spinner's second entry, after
        // which "Wiki" is no longer a top-level row but is still in the store.
        longPress(row(1));
        menu(131075);
        ((EditText) activity.findViewById(R.id.bookmark_dlg_filename)).setText("Wiki");
        find(activity.getWindow().getDecorView(), UCSpinner.class).setSelectedIndex(1);
        save();
        assertEquals(str(314), ShadowToast.getTextOfLatestToast());
        page = showBookmarks();
        assertEquals(List.of("News", "OpenStreetMap", "Project Gutenberg"), rows(page, 0));
        assertTrue(stored().contains("Wiki|http://m.wikipedia.org/"));
        // The rows are now News, OpenStreetMap, Project Gutenberg, so row(2) deletes Project
        // Gutenberg.
        longPress(row(2));
        menu(131077);
        button(ShadowDialog.getLatestDialog(), str(16));
        assertEquals(List.of("News", "OpenStreetMap"), rows(page, 0));
        // row(0) is the folder, whose long-press menu offers rename (131078) and delete (131079).
        longPress(row(0));
        menu(131078);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.bookmark_dlg_foldername)).setText("Later");
        button(rename, str(16));
        assertEquals(List.of("Later", "OpenStreetMap"), rows(page, 0));
        longPress(row(0));
        menu(131079);
        button(ShadowDialog.getLatestDialog(), str(16));
        assertEquals(List.of("OpenStreetMap"), rows(page, 0));
        // The store ends with a single line, so deleting the folder also removed "Wiki", which had
        // been moved into it.
        assertEquals("OpenStreetMap|http://www.openstreetmap.org/\n", stored());
    }

    /** Home page: defaults from arrays 2/3/4; add a site, a second add of it shows toast 269; kept in homepage/data. */
    @Test
    public void homeAddSiteDuplicateKept() throws Exception {
        start();
        // The four default sites come first, followed by one widget with an empty title.
        assertEquals(List.of("Wikipedia", "OpenStreetMap", "Project Gutenberg", "Internet Archive", ""), widgetTitles());
        String site = server.url("/index.xhtml");
        addSite(site);
        // A site added without a title takes the server's host as its title.
        assertEquals("127.0.0.1", widget(site).getItem().getTitle());
        addSite(site);
        assertEquals(str(269), ShadowToast.getTextOfLatestToast());
        // Five widgets before plus one added gives 6, so the second add of the same address
        // created nothing.
        assertEquals(6, widgetTitles().size());
        assertTrue(savedHome().contains("127.0.0.1 " + site));
    }

    /** The bookmark list's "Add to home page" and the page tools' "Share bookmark" add the site once; again, toast 269. */
    @Test
    public void bookmarkAddedToHomePageOnce() throws Exception {
        String site = server.url("/index.xhtml");
        // Starting on the site makes it the current page, so the add dialog saves it under the
        // page's own title with no typing.
        activity = Launch.startFromManifest(site);
        BookmarkPageView page = showBookmarks();
        tapBar(page, 2);
        menu(65539);
        save();
        longPress(row(3));
        // row(3) is the bookmark just saved. Item 131076 puts it on the home page, and
        // homepage/data must then hold "Local XHTML Home" and the address.
        menu(131076);
        assertTrue(savedHome(), savedHome().contains("Local XHTML Home " + site));
        key(android.view.KeyEvent.KEYCODE_BACK);
        // The quick panel's str(307) area and dialog entry str(12) reach the same site again,
        // which is refused with toast 269.
        SettingsIntentsTest.touchArea(SettingsIntentsTest.openQuickPanel(activity), str(307));
        SettingsIntentsTest.click(ShadowDialog.getLatestDialog(), str(12));
        assertEquals(str(269), ShadowToast.getTextOfLatestToast());
    }

    /** Long press shows the remove buttons; a removed site leaves the page, and homepage/data once editing ends. */
    @Test
    public void homeRemoveSite() throws Exception {
        start();
        // A long press on the widget turns on editing, which makes its remove control visible.
        longPress(center(widget("http://archive.org/")));
        View remove = widget("http://archive.org/").findViewById(R.dimen.dlg_app_list_max_list_height);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        Launch.settle(Duration.ofSeconds(1));
        // The widget with the empty title is not listed while editing, so only the three remaining
        // sites appear.
        assertEquals(List.of("Wikipedia", "OpenStreetMap", "Project Gutenberg"), widgetTitles());
        // Back ends editing. Only then is the removal written to homepage/data.
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(savedHome().contains("Wikipedia"));
        assertTrue(!savedHome().contains("archive.org"));
    }

    /** What NaviManager keeps in homepage/data, read afresh: "title url" per item. */
    private static String savedHome() {
        // A new folder is filled from disk on every call, so the result shows what was saved and
        // not NaviManager's copy in memory.
        BookmarkFolder saved = new BookmarkFolder();
        UserDataStore.createUnkeyed().load("homepage", "data", saved);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < saved.getChildCount(); i++) b.append(saved.getChild(i).getTitle()).append(' ').append(saved.getChild(i).getUrl()).append('\n');
        return b.toString();
    }

    /** History: an opened page is listed on the history tab; no-trace mode records nothing; clearing empties it. */
    @Test
    public void visitsListedInHistoryNoTraceClear() throws Exception {
        start();
        String site = server.url("/index.xhtml");
        addSite(site);
        // Opening the added site must put at least one entry into the browsing history.
        tap(center(widget(site)));
        waitFor(() -> UserHistoryManager.getInstance().getBrowsingHistory().size() > 0);
        // Area str(338) turns on no-trace mode, confirmed by toast str(340). The page loaded next
        // must leave no history entry.
        SettingsIntentsTest.touchArea(SettingsIntentsTest.openQuickPanel(activity), str(338));
        assertEquals(str(340), ShadowToast.getTextOfLatestToast());
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        waitFor(() -> server.requested.contains("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(2));
        BookmarkPageView page = showBookmarks();
        // Taps the tab strip at x 270 of the 360 px wide window, 24 px down, in the middle of the
        // 48 px strip. The history list is tab 1.
        tap(270, 24);
        tap(row(0));
        // row(0) expands "Today". It holds only the page opened before no-trace mode, so page2 is
        // missing.
        assertEquals(List.of("Today", "Local XHTML Home", "Yesterday", "This week"), rows(page, 1));
        tapBar(page, 3);
        button(ShadowDialog.getLatestDialog(), str(16));
        assertEquals(List.of(), rows(page, 1));
        // Reloading history into fresh singletons from disk shows that clearing also emptied the
        // saved file.
        freshProcess();
        UserHistoryManager.getInstance().loadHistory();
        assertEquals(0, UserHistoryManager.getInstance().getBrowsingHistory().size());
    }

    /** Most visited: a visited page goes into the home page's most-visited folder; clearing the history empties it. */
    @Test
    public void visitsFillMostVisitedFolderClearEmptiesIt() throws Exception {
        start();
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/index.xhtml"));
        // Returning null keeps waitFor polling until the folder exists and has an entry.
        BookmarkFolder most = waitFor(() -> {
            BookmarkFolder f = unnamed.NaviManager.getInstance().getMostVisitFolder();
            return f != null && f.getChildCount() > 0 ? f : null;
        });
        assertEquals("Local XHTML Home", most.getChild(0).getTitle());
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(widgetTitles().contains("Most visited"));
        // The most-visited folder is the shown widget whose address is empty. Tapping it opens a
        // FolderPanel.
        tap(center(widget("")));
        FolderPanel panel = find(activity.getWindow().getDecorView(), FolderPanel.class);
        assertEquals("Local XHTML Home", all(panel, HomeWidget.class).get(0).getItem().getTitle());
        key(android.view.KeyEvent.KEYCODE_BACK);
        BookmarkPageView page = showBookmarks();
        tap(270, 24);
        tapBar(page, 3);
        button(ShadowDialog.getLatestDialog(), str(16));
        // The folder object read earlier is emptied in place by clearing the history.
        assertEquals(0, most.getChildCount());
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(!widgetTitles().contains("Most visited"));
    }

    /** Drag a site to another place (the first row): it leaves its slot while dragged; the order is kept after a restart. */
    @Test
    public void homeDragMovesSiteKept() throws Exception {
        start();
        Point to = center(widget("http://m.wikipedia.org/"));
        // The target is 70 px left of Wikipedia's center, which is the first place in the row.
        to.offset(-70, 0);
        press(center(widget("http://archive.org/")), to, 600);
        // While the finger is down, the dragged site is not shown in any widget, so widget() finds
        // none.
        assertEquals(null, widget("http://archive.org/"));
        lift(to);
        key(android.view.KeyEvent.KEYCODE_BACK);
        List<String> moved = List.of("Internet Archive", "Wikipedia", "OpenStreetMap", "Project Gutenberg", "");
        assertEquals(moved, widgetTitles());
        restart();
        assertEquals(moved, widgetTitles());
    }

    /** A typed address and a search keyword are offered back after a restart; the 21st typed address pushes the oldest out. */
    @Test
    public void typedAddressesAndKeywordsOfferedBack() throws Exception {
        start();
        // Twenty typed addresses fill the list. The address typed through the dialog below is the
        // 21st and pushes site1 out.
        for (int i = 1; i <= 20; i++) UserHistoryManager.getInstance().addInputUrl("site" + i + ".example");
        MessageDispatcher.postNow(MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        AddressSearchDialog address = (AddressSearchDialog) ShadowDialog.getLatestDialog();
        address.addressEditText.setText(server.url("/index.xhtml"));
        address.addressEditText.onEditorAction(2);
        waitFor(() -> server.requested.contains("/index.xhtml"));
        ((unnamed.UrlItem) unnamed.SearchManager.getInstance().getCurrent().getItems().get(0)).setUrlAddress(server.url("/echo?q=%s"));
        MessageDispatcher.postNow(MessageIds.SHOW_SEARCH_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        SearchEngineDialog search = (SearchEngineDialog) ShadowDialog.getLatestDialog();
        search.searchInput.setText("red apples");
        search.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> server.requested.contains("/echo?q=red+apples"));
        restart();
        MessageDispatcher.postNow(MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        List<String> typed = offered(((AddressSearchDialog) ShadowDialog.getLatestDialog()).suggestionList);
        assertEquals(20, typed.size());
        assertEquals(server.url("/index.xhtml").substring(7), typed.get(0));
        // Of the original twenty, site1 is the one gone and site2 is still offered, so the oldest
        // entry left first.
        assertTrue(typed.contains("site2.example") && !typed.contains("site1.example"));
        MessageDispatcher.postNow(MessageIds.SHOW_SEARCH_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(List.of("red apples"), offered(((SearchEngineDialog) ShadowDialog.getLatestDialog()).suggestList));
    }

    /** The addresses a suggestion list offers, in its order. */
    private static List<String> offered(android.widget.ListView list) {
        // Reads each adapter item as a UrlItem, in adapter order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((unnamed.UrlItem) list.getAdapter().getItem(i)).getUrlAddress());
        return out;
    }

    private void restart() throws Exception {
        // Finishing the activity and settling lets it tear down before the handlers are removed
        // and the singletons cleared.
        activity.finish();
        Launch.settle(Duration.ofSeconds(1));
        MessageDispatcher.unregisterAll();
        freshProcess();
        // The data files stay, so the new start reads what the last run saved.
        start();
    }

    private void key(int code) throws Exception {
        // A key press is sent as a DOWN and then an UP event, and afterwards the looper gets 2 s
        // to act on it.
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
        Launch.settle(Duration.ofSeconds(2));
    }

    /** Drop a site on another (in the first row): they make a folder; open the folder and rename it; kept after a restart. */
    @Test
    public void homeDropMakesFolderRename() throws Exception {
        start();
        // Dropping Project Gutenberg on OpenStreetMap makes a folder titled str(262) in
        // OpenStreetMap's place, second in the row.
        drag(center(widget("http://www.gutenberg.org/")), center(widget("http://www.openstreetmap.org/")), 600);
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("Wikipedia", str(262), "Internet Archive", ""), widgetTitles());
        // A folder is saved as a line with its title and an empty address, so a space is followed
        // directly by the newline.
        assertTrue(savedHome().contains(str(262) + " \n"));
        tap(center(widget("")));
        FolderPanel panel = find(activity.getWindow().getDecorView(), FolderPanel.class);
        // The panel lists its title first, then the dropped site, then the site it landed on.
        assertEquals(List.of(str(262), "Project Gutenberg", "OpenStreetMap"), texts(panel));
        // Tapping the title shows the edit field. IME_ACTION_DONE commits the new name.
        panel.findViewById(R.id.homepage_folder_panel_title).performClick();
        Launch.settle(Duration.ofSeconds(1));
        EditText name = (EditText) panel.findViewById(R.id.homepage_folder_panel_edittext);
        name.setText("Reading");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Launch.settle(Duration.ofSeconds(1));
        // The new name reaches homepage/data only after back ends editing.
        key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(savedHome().contains("Reading \n"));
        restart();
        assertEquals(List.of("Wikipedia", "Reading", "Internet Archive", ""), widgetTitles());
    }

    /** Long press on from, move the finger to to, stay there hold ms, lift. */
    private void drag(Point from, Point to, long hold) throws Exception {
        press(from, to, hold);
        lift(to);
    }

    private void press(Point from, Point to, long hold) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The DOWN is held for 900 ms before any move, so the press counts as a long press and
        // picks the widget up.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        Launch.settle(Duration.ofMillis(900));

        // Five MOVE steps reach the target in equal fifths. Going from x 100 to 200, for example,
        // visits 120, 140, 160, 180 and 200.
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from.x + (to.x - from.x) * i / 5f, from.y + (to.y - from.y) * i / 5f, 0));
            Launch.settle(Duration.ofMillis(50));
        }
        // Waits hold ms both in real time and on the looper, so handlers based on either clock see
        // the finger rest over the target.
        Thread.sleep(hold);
        Launch.settle(Duration.ofMillis(hold));
    }

    private void lift(Point to) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The UP is sent at the target point, which is where the drop happens.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to.x, to.y, 0));
        Launch.settle(Duration.ofSeconds(1));
    }

    private void addSite(String url) throws Exception {
        // The add dialog is opened by the shown widget whose address is "ext:addwidget".
        tap(center(widget("ext:addwidget")));
        ((EditText) activity.findViewById(R.id.mynavi_url)).setText(url);
        activity.findViewById(R.id.mynavi_ok_button).performClick();
        Launch.settle(Duration.ofSeconds(2));
    }

    /**
     * Returns the first shown widget with the given address, or null when none is shown. Callers
     * rely on that null to see that a widget has left the screen.
     */
    private HomeWidget widget(String url) {
        for (HomeWidget w : all(activity.getWindow().getDecorView(), HomeWidget.class)) {
            if (w.isShown() && url.equals(w.getItem().getUrl())) return w;
        }
        return null;
    }

    /**
     * Lists the titles in view-tree order, hidden widgets left out, which is the order the page
     * lays them out.
     */
    private List<String> widgetTitles() {
        List<String> out = new ArrayList<>();
        for (HomeWidget w : all(activity.getWindow().getDecorView(), HomeWidget.class)) if (w.isShown()) out.add(w.getItem().getTitle());
        return out;
    }

    /**
     * Gives the center in window coordinates. A view at left 20 and top 100 that is 80 by 60 gives
     * (60, 130), with integer division rounding down.
     */
    private static Point center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Point(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Starts the program. */
    private void start() throws Exception {
        // Passing null starts without a page address, so the home page shows.
        activity = Launch.startFromManifest(null);
    }

    private BookmarkPageView showBookmarks() throws Exception {
        // The message is posted, and then the view tree is polled until a visible bookmark page
        // appears, for at most 20 s.
        MessageDispatcher.postNow(MessageIds.SHOW_BOOKMARKS, 0, 0, null);
        return waitFor(() -> find(activity.getWindow().getDecorView(), BookmarkPageView.class));
    }

    /** Titles of the rows the bookmark list shows. */
    private static List<String> rows(BookmarkPageView page, int tab) {
        List<String> out = new ArrayList<>();
        // Tab 0 holds bookmarks and tab 1 holds history. Each row is read as a BrowserView2, and
        // the row's title comes from its current tab.
        WidgetContainer list = (WidgetContainer) find(page, TabContainer.class).getTabs()[tab].widget;
        for (Object w : list.getChildren()) out.add(((unnamed.BrowserView2) w).getCurrentTab().getUrlTitle());
        return out;
    }

    /** What record store "B" holds, read afresh: one "title|url" line per entry. */
    private static String stored() {
        // Decodes record store "B" straight from its stored bytes, and each entry is written as
        // its path, a bar, then its name.
        Vector items = new Vector();
        FavoriteStore.deserialize(items, RmsDataStore.readSecondaryData());
        StringBuilder b = new StringBuilder();
        for (Object o : items) b.append(((TaskInfo) o).path).append('|').append(((TaskInfo) o).name).append('\n');
        return b.toString();
    }

    /** Taps the first item (Save) of the editor's control bar. */
    private void save() throws Exception {
        BarLayout bar = find(activity.getWindow().getDecorView(), BarLayout.class);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Taps at one quarter of the bar's width and half its height, which is in the bar's left
        // half.
        tap(at[0] + bar.getWidth() / 4f, at[1] + bar.getHeight() / 2f);
    }

    /** Screen point of bookmark list row i (rows are 48 px under the 48 px tab strip). */
    private static Point row(int i) {
        // At w360dp and mdpi, x 180 is the middle of the screen. Row 2, for example, is at y 48 +
        // 96 + 24 = 168.
        return new Point(180, 48 + 48 * i + 24);
    }

    private void longPress(Point p) throws Exception {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        Launch.settle(Duration.ofMillis(900));
        // The UP carries an event time 900 ms after the DOWN, so the gesture's own timing also
        // reads as a long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, p.x, p.y, 0));
        Launch.settle(Duration.ofSeconds(1));
    }

    private static void button(Dialog d, String text) throws Exception {
        for (android.widget.Button b : all(d.getWindow().getDecorView(), android.widget.Button.class)) {
            // Matches only visible buttons whose text equals the given text. If none matches, an
            // error names the missing button.
            if (b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
                b.performClick();
                Launch.settle(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Walks the tree depth-first and keeps every match, hidden ones included. This differs from
     * find, which stops at the first visible match.
     */
    static <T> List<T> all(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    private static String message(Dialog d) {
        // Reads the text of the custom dialog layout. It fails with a null pointer exception for a
        // dialog without that view.
        return ((TextView) d.findViewById(R.id.uc_custom_dialog_content_text)).getText().toString();
    }

    private void tapBar(BookmarkPageView page, int item) throws Exception {
        // x is 10 px right of the item's position. y is the middle of the bar, counted up from the
        // bottom of the page.
        Point p = page.getMainBar().getItemPosition(item);
        tap(p.x + 10, page.getHeight() - page.getMainBar().getHeight() / 2);
    }

    private void tap(Point p) throws Exception {
        tap(p.x, p.y);
    }

    private void tap(float x, float y) throws Exception {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP are sent at once, 50 ms apart in event time, which is short enough to count
        // as a tap and not a long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launch.settle(Duration.ofSeconds(2));
    }

    private void menu(int id) throws Exception {
        // The latest dialog must be the popup menu, or the cast fails. The item is found by its
        // menu id, not by its position or text.
        PopupMenuDialog popup = (PopupMenuDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < popup.listView.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) popup.listView.getAdapter().getItem(i)).getItemId() == id) {
                // performItemClick is passed a null view with the position and the id, so the
                // listener sees the same id the match used.
                popup.listView.performItemClick(null, i, id);
                Launch.settle(Duration.ofSeconds(2));
                return;
            }
        }
        // When no item matches, the error lists the popup's texts and whether it is showing.
        throw new AssertionError("no menu item " + id + " in " + texts(popup.getWindow().getDecorView()) + " showing " + popup.isShowing());
    }

    static <T> T waitFor(java.util.function.Supplier<T> what) throws Exception {
        // Polls up to 100 times at 200 ms, about 20 s in all. Both null and Boolean.FALSE mean
        // keep waiting, so one helper serves conditions and lookups alike.
        for (int i = 0; i < 100; i++) {
            Launch.settle(Duration.ofMillis(200));
            T t = what.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
        }
        throw new AssertionError("not reached");
    }

    static String str(int id) {
        // Resolves a string id through the program's own string table, so the checks follow its
        // wording.
        return StringResources.getInstance().getString(id);
    }

    static <T> T find(View v, Class<T> type) {
        // Only the matching view's own visibility is checked. The children of a hidden parent are
        // still searched.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
