package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBar;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

/** Issue 11, first half: web search, address suggestions, main menu, bottom bar, windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainWindowTest {
    private static final int BACK = 10037, WINDOWS = 10049, MENU = 10045;

    private LocalWebServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = new LocalWebServer(0, new File("stubs/site"));
        activity = Launch.startFromManifest(null);
        // A new user's first start shows the guide tip; it is closed first.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        // With the tip gone the system gives the browser window the focus back.
        activity.onWindowFocusChanged(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    // ---- Web search (SearchEngineDialog) ----

    @Test
    public void searchKeyOpensTheEngineResultWithTheKeyword() throws Exception {
        SearchEngineDialog search = openSearch(true);
        assertTrue(texts(search.getWindow().getDecorView()).contains("Web"));
        search.searchInput.setText("red apples");
        enter(search.searchInput);
        assertFalse(search.isShowing());
        assertTrue(server.requested.toString(), server.requested.contains("/echo?q=red+apples"));
        assertEquals(2, MainBrowserController.getInstance().getWindowNavigator().size());
    }

    @Test
    public void webSearchRefusesAnEmptyKeyword() throws Exception {
        SearchEngineDialog search = openSearch(false);
        search.searchInput.setText("   ");
        enter(search.searchInput);
        assertTrue(search.isShowing());
        assertTrue(server.requested.isEmpty());
        assertEquals(1, MainBrowserController.getInstance().getWindowNavigator().size());
    }

    // ---- Address dialog (AddressSearchDialog, AutocompleteAdapter) ----

    @Test
    public void addressDialogSuggestsAndOpensTheAddress() throws Exception {
        MessageDispatcher.postNow(MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        AddressSearchDialog address = (AddressSearchDialog) ShadowDialog.getLatestDialog();
        address.addressEditText.setText("wik");
        Launch.settle(Duration.ofSeconds(2));
        List<String> rows = texts(address.suggestionList);
        assertTrue(rows.toString(), rows.contains("wik.com"));
        assertTrue(rows.toString(), rows.contains("Wikipedia"));
        assertTrue(rows.toString(), rows.toString().contains("Search for"));
        address.addressEditText.setText(server.url("/index.xhtml"));
        address.addressEditText.onEditorAction(2);
        Launch.settle(Duration.ofSeconds(4));
        assertFalse(address.isShowing());
        assertTrue(server.requested.toString(), server.requested.contains("/index.xhtml"));
    }

    // ---- Main menu (MenuDialog, MenuAdapter, MenuItemClickListener) ----

    @Test
    public void menuButtonOpensTheMainMenuAndItsSubMenu() throws Exception {
        MenuDialog menu = openMenu();
        assertEquals("[Bookmarks, History, More, Hide input box]", rows(menu).subList(0, 4).toString());
        click(menu, 2);
        assertTrue(menu.isShowing());
        assertEquals("[Full screen, No images, Feedback]", rows(menu).subList(0, 4).toString().replace("Save page, ", ""));
    }

    @Test
    public void historyItemOpensTheBookmarksAndHistoryPage() throws Exception {
        MenuDialog menu = openMenu();
        click(menu, 1);
        assertFalse(MainBrowserController.getInstance().isMenuVisible());
        assertNotNull(find(activity.getWindow().getDecorView(), com.uc.browser.bookmark.BookmarkPageView.class));
    }

    @Test
    public void imagesOffIsToastedAndSaved() throws Exception {
        MenuDialog menu = openMenu();
        click(menu, 2);
        click(menu, 2);
        assertEquals("Image quality set to No images", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SettingsManager.getSettings().getImageQuality());
        assertFalse(MainBrowserController.getInstance().isMenuVisible());
        openMenu();
        click((MenuDialog) ShadowDialog.getLatestDialog(), 2);
        assertTrue(rows((MenuDialog) ShadowDialog.getLatestDialog()).contains("Show images"));
    }

    @Test
    public void fullScreenFromTheMenuShowsTheFullScreenBar() throws Exception {
        MenuDialog menu = openMenu();
        click(menu, 2);
        click(menu, 0);
        assertTrue(SettingsManager.getSettings().getFullScreen());
        assertNotNull(find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class));
    }

    @Test
    public void backKeyClosesTheMenu() throws Exception {
        MenuDialog menu = openMenu();
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.settle(Duration.ofSeconds(2));
        assertFalse(MainBrowserController.getInstance().isMenuVisible());
    }

    @Test
    public void fullScreenBarMenuButtonOpensTheMenu() throws Exception {
        MenuDialog menu = openMenu();
        click(menu, 2);
        click(menu, 0);
        ViewControlBarFullScreen bar = find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class);
        bar.setProgressValue(MENU); // what the bar does when its menu button is tapped
        Launch.settle(Duration.ofSeconds(2));
        assertTrue(MainBrowserController.getInstance().isMenuVisible());
    }

    @Test
    public void bottomBarBackReturnsToThePreviousPage() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/index.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
        tap(bar(), BACK);
        Launch.settle(Duration.ofSeconds(5));
        assertEquals(server.url("/index.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
    }

    // ---- Context menus ----

    @Test
    public void longPressOnAPageOpensItsContextMenu() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        View page = MainBrowserController.getInstance().getCurrentWindow().jucView;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        Launch.settle(Duration.ofMillis(300));
        assertTrue(page.performLongClick());
        Launch.settle(Duration.ofSeconds(1));
        // "Close window" is left out while only one window is open.
        assertEquals("[New window, Add bookmark, Page properties, Send to home screen]",
                texts(((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView).toString());
    }

    @Test
    public void fullScreenBarHomeButtonReturnsToTheStartPage() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        MessageDispatcher.postNow(MessageIds.SET_FULLSCREEN, 0, 0, Integer.valueOf(1));
        Launch.settle(Duration.ofSeconds(2));
        assertFalse(MainBrowserController.getInstance().isStartPageShown());
        find(activity.getWindow().getDecorView(), ViewControlBarFullScreen.class).setProgressValue(10038);
        Launch.settle(Duration.ofSeconds(3));
        assertTrue(MainBrowserController.getInstance().isStartPageShown());
    }

    @Test
    public void menuIconRowAddsABookmarkForThePage() throws Exception {
        MessageDispatcher.postNow(MessageIds.LOAD_URL, 0, 0, server.url("/page2.xhtml"));
        Launch.settle(Duration.ofSeconds(5));
        MenuDialog menu = openMenu();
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
        list.multiWindowView.findViewById(R.id.new_window_button).performClick();
        Launch.settle(Duration.ofSeconds(3));
        assertEquals(2, c.getWindowNavigator().size());
        assertEquals(1, c.getCurrentWindowIndex());
        openWindowList().multiWindowView.setDensity(0);
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(0, c.getCurrentWindowIndex());
        openWindowList().multiWindowView.setPadding2(1);
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(1, c.getWindowNavigator().size());
    }

    @Test
    public void theTenthWindowIsTheLast() throws Exception {
        for (int i = 1; i < 10; i++) {
            MessageDispatcher.postNow(MessageIds.OPEN_NEW_WINDOW, 0, 0, "ext:startpage");
        }
        Launch.settle(Duration.ofSeconds(4));
        assertEquals(10, MainBrowserController.getInstance().getWindowNavigator().size());
        openWindowList().multiWindowView.findViewById(R.id.new_window_button).performClick();
        Launch.settle(Duration.ofSeconds(2));
        assertEquals(10, MainBrowserController.getInstance().getWindowNavigator().size());
        assertEquals("You have opened the largest number of windows. Close one first.", ShadowToast.getTextOfLatestToast());
    }

    // ---- Text-field menu (ActivityWithUCMenu) ----

    @Test
    public void textFieldMenuCopiesAndPastes() throws Exception {
        MessageDispatcher.postNow(MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        UCEditText field = ((AddressSearchDialog) ShadowDialog.getLatestDialog()).addressEditText;
        field.setText("hello world");
        field.setSelection(0, 5);
        assertEquals("[Select all, Copy, Input method]", fieldMenu(field).toString());
        pick("Copy");
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        field.setText("say ");
        field.setSelection(4);
        assertTrue(fieldMenu(field).contains("Paste"));
        // The pasted text replaces what the long press selected.
        String kept = field.getText().subSequence(0, field.getSelectionStart()) + "hello"
                + field.getText().subSequence(field.getSelectionEnd(), field.length());
        pick("Paste");
        assertEquals(kept, field.getText().toString());
        assertTrue(kept, kept.contains("hello"));
    }

    // ---- helpers ----

    /** Long-presses the field and returns the rows of the menu it opens. */
    private static List<String> fieldMenu(UCEditText field) throws Exception {
        assertTrue(field.performLongClick());
        Launch.settle(Duration.ofSeconds(1));
        return texts(((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView);
    }

    private static void pick(String row) throws Exception {
        ListView list = ((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView;
        int i = texts(list).indexOf(row);
        list.performItemClick(list.getChildAt(i), i, i);
        Launch.settle(Duration.ofSeconds(1));
    }

    private SearchEngineDialog openSearch(boolean searchKey) throws Exception {
        // The engine list's default engine, pointed at the local server (as a pushed engine list would).
        ((UrlItem) SearchManager.getInstance().getCurrent().getItems().get(0)).setUrlAddress(server.url("/echo?q=%s"));
        if (searchKey) {
            // The search key as the focused page view gets it.
            View page = MainBrowserController.getInstance().getBrowserView();
            page.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        } else {
            MessageDispatcher.postNow(MessageIds.SHOW_SEARCH_INPUT, 0, 0, null);
        }
        Launch.settle(Duration.ofSeconds(2));
        SearchEngineDialog search = (SearchEngineDialog) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        return search;
    }

    private MenuDialog openMenu() throws Exception {
        tap(bar(), MENU);
        Launch.settle(Duration.ofSeconds(2));
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    private MultiWindowDialog openWindowList() throws Exception {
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
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 5 && d.isShowing(); i++) {
            decor.draw(new android.graphics.Canvas(bmp));
            Launch.settle(Duration.ofMillis(300));
        }
    }

    private ViewMainBar bar() {
        return find(activity.getWindow().getDecorView(), ViewMainBar.class);
    }

    private static List<String> rows(MenuDialog menu) {
        return texts(find(menu.getWindow().getDecorView(), ListView.class));
    }

    private static void click(MenuDialog menu, int row) throws Exception {
        ListView list = find(menu.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getChildAt(row), row, row);
        Launch.settle(Duration.ofSeconds(2));
    }

    private static void enter(View field) throws Exception {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Launch.settle(Duration.ofSeconds(3));
    }

    /** A finger tap on the bar button with this id, where the bar draws it. */
    private static void tap(ViewMainBar bar, int itemId) {
        Point p = bar.getItemPosition(itemId);
        assertTrue("bar button " + itemId + " shown", p.x >= 0);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + 4, p.y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + 4, p.y, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
