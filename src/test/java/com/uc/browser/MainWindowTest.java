/*
 * Drives the browser's main window through a launched activity and a local web server to check web
 * search, the address dialog, the main menu and its sub-menu, the bottom bar, long-press context
 * menus, page buttons, the window list and the text-field menu. Each test gets a new server and
 * activity from start(), sends input as posted dispatcher messages or as synthetic touches and
 * keys, then calls Launch.settle so queued work runs before it asserts. The server's requested
 * list tells a test which paths and queries the browser fetched. Helpers at the end open dialogs,
 * read and click list rows, and simulate presses, long presses and flicks; openMenu and
 * openWindowList reach the bottom bar through bar().
 */
package com.uc.browser;

import static com.uc.browser.OpenPagesTest.pick;
import static com.uc.browser.SettingsIntentsTest.find;
import static com.uc.browser.SettingsIntentsTest.tap;
import static com.uc.browser.SettingsIntentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBar;
import java.io.File;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.LocalWebServer;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.SearchManager;
import unnamed.SettingsManager;
import unnamed.UrlItem;

/** Web search, address suggestions, main menu, bottom bar, windows, context menus, page buttons. */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainWindowTest {
    /**
     * Ids passed to the shared tap helper with the bottom bar to pick which of its buttons is
     * tapped; MENU is also given to the full-screen bar's setProgressValue in one test.
     */
    private static final int BACK = 10037, WINDOWS = 10049, MENU = 10045, FORWARD = 10039, HOME = 10048;

    /**
     * Made again in start() for every test and stopped in stop(); tests build addresses with
     * server.url and read server.requested to see what the browser asked for.
     */
    private LocalWebServer server;
    /**
     * The browser activity from Launch.startFromManifest; tests reach its view tree through
     * getWindow().getDecorView().
     */
    private Activity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, so addresses are only known through
        // server.url after this line.
        server = new LocalWebServer(0, new File("stubs/site"));
        // A null start address loads no page at launch; tests that need one post LOAD_URL
        // themselves and settle.
        activity = Launch.startFromManifest(null);
        // A new user's first start shows the guide tip; it is closed first.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    @After
    public void stop() {
        // Runs after every test, passed or failed, since each test starts its own server in
        // start().
        server.stop();
    }

    // ---- Web search (SearchEngineDialog) ----

    @Test
    public void searchKeyOpensTheEngineResultWithTheKeyword() throws Exception {
        // The engine list's default engine, pointed at the local server (as a pushed engine list would).
        ((UrlItem) SearchManager.getInstance().getCurrent().getItems().get(0)).setUrlAddress(server.url("/echo?q=%s"));
        // Declared outside the loop so that the dialog opened on the second pass, over a loaded
        // page, is the one typed into after the loop ends.
        SearchEngineDialog search = null;
        for (String page : new String[] {null, server.url("/page2.xhtml")}) { // on the start page, then over a page
            if (page != null) {
                // The page address travels as the message object; settle then gives the load up to
                // five seconds.
                MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, page);
                Launch.settle(Duration.ofSeconds(5));
            }
            // A touch on an empty part of the screen, then the search key as the phone delivers it to the window.
            long t = SystemClock.uptimeMillis();
            // Down and up share the down time t and come 50 ms apart, which makes a short tap well
            // under the platform's long-press timeout.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 270, 500, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 270, 500, 0));
            SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_SEARCH);
            // The dialog is taken as the latest one shown; the cast fails the test if the search
            // key opened any other kind of dialog.
            search = (SearchEngineDialog) ShadowDialog.getLatestDialog();
            assertTrue(search.isShowing());
            assertTrue(texts(search.getWindow().getDecorView()).contains("Web"));
            if (page == null) {
                // On the first pass the dialog is closed with BACK, so the second pass checks that
                // the search key opens it again, now over a page.
                search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                Launch.settle(Duration.ofSeconds(2));
                assertFalse(search.isShowing());
            }
        }
        // The assertion below expects the space form-encoded as +, so the engine's %s is filled
        // with red+apples.
        search.searchInput.setText("red apples");
        enter(search.searchInput);
        assertFalse(search.isShowing());
        assertTrue(server.requested.toString(), server.requested.contains("/echo?q=red+apples"));
        // Two windows after the search: the result opened beside the window showing page2 rather
        // than in it.
        assertEquals(2, MainBrowserController.getInstance().getWindowNavigator().size());
    }

    @Test
    public void webSearchRefusesAnEmptyKeyword() throws Exception {
        // false opens the dialog by posting SHOW_SEARCH_INPUT instead of pressing the search key.
        SearchEngineDialog search = openSearch(false);
        // Only spaces count as an empty keyword: Enter leaves the dialog open, sends no request
        // and opens no window.
        search.searchInput.setText("   ");
        enter(search.searchInput);
        assertTrue(search.isShowing());
        assertTrue(server.requested.isEmpty());
        assertEquals(1, MainBrowserController.getInstance().getWindowNavigator().size());
    }

    @Test
    public void aSearchedKeywordIsOfferedTheNextTime() throws Exception {
        SearchEngineDialog search = openSearch(true);
        search.searchInput.setText("green pears");
        enter(search.searchInput);
        // Reopened by the search key, since Enter closed the first dialog.
        search = openSearch(true);
        // A prefix of the earlier keyword; the one-second settle lets the suggestion list fill
        // before its rows are read.
        search.searchInput.setText("gre");
        Launch.settle(Duration.ofSeconds(1));
        assertTrue(texts(search.suggestList).toString(), texts(search.suggestList).contains("green pears"));
    }

    // ---- Address dialog (AddressSearchDialog, AutocompleteAdapter) ----

    @Test
    public void addressDialogSuggestsAndOpensTheAddress() throws Exception {
        // Opened by posting SHOW_ADDRESS_INPUT with no object, not by tapping the address bar.
        MessageDispatcher.postNow(MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        AddressSearchDialog address = (AddressSearchDialog) ShadowDialog.getLatestDialog();
        address.addressEditText.setText("wik");
        Launch.settle(Duration.ofSeconds(2));
        // Three kinds of row are expected for the prefix wik: the site wik.com, a titled entry
        // Wikipedia and a search row; the search row is matched on the joined string because its
        // text holds more than Search for.
        List<String> rows = texts(address.suggestionList);
        assertTrue(rows.toString(), rows.contains("wik.com"));
        assertTrue(rows.toString(), rows.contains("Wikipedia"));
        assertTrue(rows.toString(), rows.toString().contains("Search for"));
        address.addressEditText.setText(server.url("/index.xhtml"));
        // 2 is EditorInfo.IME_ACTION_GO, the action the keyboard's go key sends, which loads the
        // typed address and closes the dialog.
        address.addressEditText.onEditorAction(2);
        Launch.settle(Duration.ofSeconds(4));
        assertFalse(address.isShowing());
        assertTrue(server.requested.toString(), server.requested.contains("/index.xhtml"));
    }

    // ---- Main menu (MenuDialog, MenuAdapter, MenuItemClickListener) ----

    @Test
    public void menuButtonOpensTheMainMenuAndItsSubMenu() throws Exception {
        MenuDialog menu = openMenu();
        // Compared as a list string, so both the labels and their order count; row 2 is More.
        assertEquals("[Bookmarks, History, More, Hide input box, Exit]", rows(menu).toString());
        // More opens its sub-menu in the same dialog, which stays shown with the new rows.
        click(menu, 2);
        assertTrue(menu.isShowing());
        assertEquals("[Full screen, Save page, No images, Feedback]", rows(menu).toString());
    }

    @Test
    public void historyItemOpensTheBookmarksAndHistoryPage() throws Exception {
        MenuDialog menu = openMenu();
        // Row 1 is History: the menu closes and the bookmarks page opens on its second tab.
        click(menu, 1);
        assertFalse(MainBrowserController.getInstance().isMenuVisible());
        View page = find(activity.getWindow().getDecorView(), com.uc.browser.bookmark.BookmarkPageView.class);
        assertEquals(1, find(page, TabContainer.class).getSelectedIndex()); // the history tab
    }

    @Test
    public void imagesOffIsToastedAndSaved() throws Exception {
        MenuDialog menu = openMenu();
        // Row 2 of the main menu is More, and row 2 of the sub-menu is No images.
        click(menu, 2);
        click(menu, 2);
        assertEquals("Image quality set to No images", ShadowToast.getTextOfLatestToast());
        // The saved image quality becomes 0 and the menu closes after the toast.
        assertEquals(0, SettingsManager.getSettings().getImageQuality());
        assertFalse(MainBrowserController.getInstance().isMenuVisible());
        // The menu is opened again and fetched anew as the latest dialog; in its sub-menu the
        // images row now reads Show images.
        openMenu();
        click((MenuDialog) ShadowDialog.getLatestDialog(), 2);
        assertTrue(rows((MenuDialog) ShadowDialog.getLatestDialog()).contains("Show images"));
    }

    @Test
    public void feedbackOpensTheFeedbackPageInTheUsersLanguage() throws Exception {
        // The feedback address, pointed at the local server as the server's advise_menu setting would.
        unnamed.BrowserController.feedbackUrl = server.url("/echo?instance={1}");
        MenuDialog menu = openMenu();
        click(menu, 2);
        // Feedback is looked up by label, so the test does not rest on its place in the sub-menu.
        click(menu, rows(menu).indexOf("Feedback"));
        Launch.settle(Duration.ofSeconds(4));
        // The {1} in the feedback address is filled with EN.
        assertTrue(server.requested.toString(), server.requested.contains("/echo?instance=EN"));
    }

    @Test
    public void fullScreenFromTheMenuShowsTheFullScreenBar() throws Exception {
        MenuDialog menu = openMenu();
        // More, then row 0, Full screen: the setting is saved and the full-screen control bar is
        // added to the window.
        click(menu, 2);
        click(menu, 0);
        assertTrue(SettingsManager.getSettings().getFullScreen());
        assertNotNull(find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class));
    }

    @Test
    public void backKeyClosesTheMenu() throws Exception {
        MenuDialog menu = openMenu();
        // BACK goes to the menu dialog itself, as a key press would while it has focus.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.settle(Duration.ofSeconds(2));
        assertFalse(MainBrowserController.getInstance().isMenuVisible());
    }

    @Test
    public void fullScreenBarMenuButtonOpensTheMenu() throws Exception {
        MenuDialog menu = openMenu();
        click(menu, 2);
        click(menu, 0);
        // Full screen is turned on through the menu first, since the bar only exists in that mode.
        ViewControlBarFullScreen bar = find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class);
        bar.setProgressValue(MENU); // what the bar does when its menu button is tapped
        Launch.settle(Duration.ofSeconds(2));
        assertTrue(MainBrowserController.getInstance().isMenuVisible());
    }

    @Test
    public void bottomBarBackForwardAndHomeWorkOverAPage() throws Exception {
        // Two pages are loaded in turn so the window has a history to go back and forward over.
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/index.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        tap(bar(), BACK);
        Launch.settle(Duration.ofSeconds(5));
        assertEquals(server.url("/index.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
        tap(bar(), FORWARD);
        Launch.settle(Duration.ofSeconds(5));
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
        // The settle after this load is shorter, two seconds, before HOME is tapped.
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/held.wml"));
        Launch.settle(Duration.ofSeconds(2));
        tap(bar(), HOME); // shown while the page loads
        Launch.settle(Duration.ofSeconds(3));
        assertTrue(MainBrowserController.getInstance().isStartPageShown());
    }

    // ---- Context menus ----

    @Test
    public void longPressOnAPageOpensItsContextMenu() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        // "Close window" is left out while only one window is open.
        assertEquals("[New window, Add bookmark, Page properties, Select text, Send to home screen]", hold(200, 400).toString());
        pick("New window");
        Launch.settle(Duration.ofSeconds(2));
        // New window adds a second window to the navigator.
        assertEquals(2, MainBrowserController.getInstance().getWindowNavigator().size());
    }

    @Test
    public void linkMenuOpensTheLinkInANewWindow() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/links.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        // The point (20, 60) falls on a link of links.xhtml, so the link menu opens rather than
        // the page menu.
        assertEquals("[Open in new window, Open in background, Save, Open, Download link, Page properties]", hold(20, 60).toString());
        pick("Open in new window");
        Launch.settle(Duration.ofSeconds(4));
        assertEquals(2, MainBrowserController.getInstance().getWindowNavigator().size());
        // The new window becomes current and shows page2, the link's target.
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
    }

    @Test
    public void pagePropertiesCopyTheLinkAndImageAddresses() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/links.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        // The returned rows are not needed; the long press only has to open the link menu.
        hold(20, 60);
        pick("Page properties");
        // The properties dialog is the latest dialog once Page properties is picked; its texts
        // include the image address.
        View props = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(props).toString(), texts(props).contains(server.url("/logo.png")));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        props.findViewById(R.id.pageattr_button_copy_url).performClick();
        // Each copy button replaces the clipboard text, so the second check sees the image address
        // and not the link.
        assertEquals(server.url("/page2.xhtml"), clip.getText().toString());
        props.findViewById(R.id.pageattr_button_copy_image_url).performClick();
        assertEquals(server.url("/logo.png"), clip.getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    // ---- Page up/down buttons, bars on scroll ----

    @Test
    public void pageButtonsShowWhenTurnedOnAndTurnThePage() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/long.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        // The page buttons are turned on through three nested settings screens; the three BACK
        // presses below leave them and return to the page.
        SettingsIntentsTest.openSettings(activity);
        SettingsIntentsTest.tapRow(activity, "Browsing");
        SettingsIntentsTest.tapRow(activity, "Page buttons");
        SettingsIntentsTest.tapRow(activity, "Show the page up/down buttons");
        for (int i = 0; i < 3; i++) SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK);
        ViewPageUpDownButton buttons = find(activity.getWindow().getDecorView(), ViewPageUpDownButton.class);
        assertTrue(buttons.isShown());
        WindowUCWeb window = MainBrowserController.getInstance().getCurrentWindow();
        press(buttons.findViewById(R.id.page_down));
        // One press of page_down from the top must reach this page's maximum scroll, and one press
        // of page_up must bring it back to 0.
        assertEquals(window.getMaxScrollY(), window.getActiveScrollY());
        press(buttons.findViewById(R.id.page_up));
        assertEquals(0, window.getActiveScrollY());
    }

    @Test
    public void barsHideOnScrollingUpAndComeBackOnScrollingDown() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/long.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        ViewWebSch searchBar = find(activity.getWindow().getDecorView(), ViewWebSch.class);
        // A visible bottom above zero means part of the search bar is on screen.
        assertTrue(searchBar.getVisibleBottom() > 0);
        // flick(500, -300) moves the finger up by 300 px, scrolling the page down and sliding the
        // bar fully away; flick(150, 300) moves it down again and brings the bar back.
        flick(500, -300);
        assertEquals(0, searchBar.getVisibleBottom());
        assertTrue(MainBrowserController.getInstance().getCurrentWindow().getActiveScrollY() > 0);
        flick(150, 300);
        assertTrue(searchBar.getVisibleBottom() > 0);
    }

    @Test
    public void fullScreenBarHomeButtonReturnsToTheStartPage() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        // Integer 1 as the message object turns full screen on.
        MessageDispatcher.postNow(MessageIds.SET_FULLSCREEN, 0, 0, Integer.valueOf(1));
        Launch.settle(Duration.ofSeconds(2));
        assertFalse(MainBrowserController.getInstance().isStartPageShown());
        // The same entry point the menu test uses with MENU, here with another id; after it the
        // start page must be shown.
        find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class).setProgressValue(10038);
        Launch.settle(Duration.ofSeconds(3));
        assertTrue(MainBrowserController.getInstance().isStartPageShown());
    }

    @Test
    public void menuIconRowAddsABookmarkForThePage() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        MenuDialog menu = openMenu();
        // The bookmark icon sits in the menu's icon row, outside its list; it opens the
        // add-bookmark view filled with the page's title.
        menu.findViewById(R.id.menu_icon_bookmark).performClick();
        Launch.settle(Duration.ofSeconds(2));
        View editor = find(activity.getWindow().getDecorView(), com.uc.browser.bookmark.AddBookmarkView.class);
        assertNotNull(editor);
        assertTrue(texts(editor).toString(), texts(editor).toString().contains("Second XHTML Page"));
    }

    // ---- Windows (MultiWindowDialog, MultiWindowViewEx, WindowUCWebList) ----

    @Test
    public void windowListOpensSwitchesAndClosesWindows() throws Exception {
        MainBrowserController c = MainBrowserController.getInstance();
        MultiWindowDialog list = openWindowList();
        // The button adds a window and makes it current, index 1.
        list.multiWindowView.findViewById(R.id.new_window_button).performClick();
        Launch.settle(Duration.ofSeconds(3));
        assertEquals(2, c.getWindowNavigator().size());
        assertEquals(1, c.getCurrentWindowIndex());
        // Each call goes to a freshly opened list; after setDensity(0) window 0 is current, and
        // after setPadding2(1) one window is left.
        openWindowList().multiWindowView.setDensity(0);
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(0, c.getCurrentWindowIndex());
        openWindowList().multiWindowView.setPadding2(1);
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(1, c.getWindowNavigator().size());
    }

    @Test
    public void theTenthWindowIsTheLast() throws Exception {
        // Nine posts plus the launch window make ten windows.
        for (int i = 1; i < 10; i++) {
            MessageDispatcher.postNow(MessageIds.OPEN_NEW_WINDOW, 0, 0, "ext:startpage");
        }
        Launch.settle(Duration.ofSeconds(4));
        assertEquals(10, MainBrowserController.getInstance().getWindowNavigator().size());
        // An eleventh request through the list's button is refused with a toast, and the count
        // stays at ten.
        openWindowList().multiWindowView.findViewById(R.id.new_window_button).performClick();
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(10, MainBrowserController.getInstance().getWindowNavigator().size());
        assertEquals("You have opened the largest number of windows. Close one first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickPanelClosesTheOtherWindows() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        // Two more windows, a start page and index.xhtml; the one left after Close other windows
        // shows index.xhtml.
        MessageDispatcher.postNow(MessageIds.OPEN_NEW_WINDOW, 0, 0, "ext:startpage");
        MessageDispatcher.postNow(MessageIds.OPEN_NEW_WINDOW, 0, 0, server.url("/index.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        MainBrowserController c = MainBrowserController.getInstance();
        assertEquals(3, c.getWindowNavigator().size());
        SettingsIntentsTest.touchArea(SettingsIntentsTest.openQuickPanel(activity), "Close other windows");
        assertEquals(1, c.getWindowNavigator().size());
        assertEquals(server.url("/index.xhtml"), c.getCurrentUrl());
    }

    // ---- Text-field menu (ActivityWithUCMenu) ----

    @Test
    public void textFieldMenuCopiesAndPastes() throws Exception {
        MessageDispatcher.postNow(MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        UCEditText field = ((AddressSearchDialog) ShadowDialog.getLatestDialog()).addressEditText;
        field.setText("hello world");
        // Selecting hello (0 to 5) must give exactly these three rows in this order; Paste is not
        // among them.
        field.setSelection(0, 5);
        assertEquals("[Select all, Copy, Input method]", fieldMenu(field).toString());
        pick("Copy");
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // Cursor at the end of say; after the Copy above, the menu must now offer Paste.
        field.setText("say ");
        field.setSelection(4);
        assertTrue(fieldMenu(field).contains("Paste"));
        // The pasted text replaces what the long press selected.
        String kept = field.getText().subSequence(0, field.getSelectionStart()) + "hello"
                + field.getText().subSequence(field.getSelectionEnd(), field.length());
        pick("Paste");
        assertEquals(kept, field.getText().toString());
        assertTrue(kept, kept.contains("hello"));
        // A selection made backward (its start after its end) is replaced just the same.
        field.setText("abcdef");
        // The start 4 is after the end 1; the paste replaces bcd, the text from 1 to 4, so abcdef
        // becomes a plus hello plus ef.
        field.setSelection(4, 1);
        fieldMenu(field);
        pick("Paste");
        assertEquals("ahelloef", field.getText().toString());
    }

    // ---- helpers ----

    /** A finger held on the page until its long-press menu opens; the menu's rows. */
    private static List<String> hold(int x, int y) throws Exception {
        // Only ACTION_DOWN is sent; the finger is never lifted, and the two-second settle lets the
        // long-press timer fire while it is still down.
        View page = MainBrowserController.getInstance().getCurrentWindow().jucView;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Launch.settle(Duration.ofSeconds(2));
        // The cast fails the test if the long press opened anything other than the popup menu.
        return texts(((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView);
    }

    /** A finger put down on the page at y and moved by dy within 60 ms. */
    private static void flick(int y, int dy) throws Exception {
        // x stays at 180, the middle of the 360 px wide screen at mdpi.
        View page = MainBrowserController.getInstance().getCurrentWindow().jucView;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves at 10 ms steps share dy evenly: for dy -300 the finger is at y-60, y-120
            // and so on down to y-300, and the UP at 60 ms lands at y+dy.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 180, y + dy * i / 5, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 180, y + dy, 0));
        Launch.settle(Duration.ofSeconds(3));
    }

    /** A short press of a button. */
    private static void press(View button) throws Exception {
        long t = SystemClock.uptimeMillis();
        // (5, 5) lies inside the button near its corner; the UP 50 ms later makes a tap, not a
        // long press.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Launch.settle(Duration.ofSeconds(2));
    }

    /** Long-presses the field and returns the rows of the menu it opens. */
    private static List<String> fieldMenu(UCEditText field) throws Exception {
        // performLongClick must report the press handled, or the test fails here before any menu
        // is read.
        assertTrue(field.performLongClick());
        Launch.settle(Duration.ofSeconds(1));
        return texts(((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView);
    }

    /**
     * Points the current engine's first item at the server's echo path, opens the dialog by the
     * search key or by posting SHOW_SEARCH_INPUT, and returns it once shown; the address is set on
     * each call, so a test may call this twice.
     */
    private SearchEngineDialog openSearch(boolean searchKey) throws Exception {
        // The engine list's default engine, pointed at the local server (as a pushed engine list would).
        ((UrlItem) SearchManager.getInstance().getCurrent().getItems().get(0)).setUrlAddress(server.url("/echo?q=%s"));
        if (searchKey) {
            SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_SEARCH);
        } else {
            MessageDispatcher.postNow(MessageIds.SHOW_SEARCH_INPUT, 0, 0, null);
        }
        Launch.settle(Duration.ofSeconds(2));
        SearchEngineDialog search = (SearchEngineDialog) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        return search;
    }

    private MenuDialog openMenu() throws Exception {
        // Taps MENU on the bottom bar; the menu must be the latest dialog and showing, or the cast
        // or assertion fails.
        tap(bar(), MENU);
        Launch.settle(Duration.ofSeconds(2));
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    private MultiWindowDialog openWindowList() throws Exception {
        // A window list left from an earlier call is drawn until its fade-out ends, so the old
        // list is gone before WINDOWS is tapped again.
        Dialog last = ShadowDialog.getLatestDialog();
        if (last instanceof MultiWindowDialog) {
            drawFrames(last); // its fade-out ends only as frames are drawn
        }
        tap(bar(), WINDOWS);
        Launch.settle(Duration.ofSeconds(2));
        MultiWindowDialog list = (MultiWindowDialog) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        return list;
    }

    /** Draws the dialog's window over half a second, as the screen would, so that its animations run to their end. */
    private static void drawFrames(Dialog d) throws Exception {
        View decor = d.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1x1 when the decor has not been laid out and reports
        // zero size, since createBitmap rejects a zero width or height.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        // At most five frames with 300 ms of settling after each; the loop stops as soon as the
        // dialog is no longer showing.
        for (int i = 0; i < 5 && d.isShowing(); i++) {
            decor.draw(new android.graphics.Canvas(bmp));
            Launch.settle(Duration.ofMillis(300));
        }
    }

    private ViewMainBar bar() {
        // Looked up anew on every call, so a rebuilt bar is still found.
        return find(activity.getWindow().getDecorView(), ViewMainBar.class);
    }

    private static List<String> rows(MenuDialog menu) {
        // Labels of the rows in the dialog's list, in the order texts reads them.
        return texts(find(menu.getWindow().getDecorView(), ListView.class));
    }

    private static void click(MenuDialog menu, int row) throws Exception {
        ListView list = find(menu.getWindow().getDecorView(), ListView.class);
        // The row's child view, position and id are all row; getChildAt counts only laid-out
        // children, so the row must be on screen.
        list.performItemClick(list.getChildAt(row), row, row);
        Launch.settle(Duration.ofSeconds(2));
    }

    private static void enter(View field) throws Exception {
        // Down and up are both sent, as a real key press gives; the three-second settle lets a
        // search or load start before the caller asserts.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Launch.settle(Duration.ofSeconds(3));
    }
}
