/*
 * Runs the browser end to end against a local web server over the files in stubs/site: each test
 * launches the program, reaches a page through the address dialog and then acts as a user would,
 * with taps, keys, long presses and swipes. Helpers find where the engine laid out a piece of text
 * by reading private fields of the current page's items through reflection, turn that into view
 * coordinates and dispatch synthetic touch events. After each action Launch.settle runs the
 * program for a fixed time. Results are read from the engine page's text, the server's request
 * log, started intents, the clipboard, the history and files.
 */
package com.uc.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BiPredicate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubs.LocalWebServer;
import unnamed.BrowserController;
import unnamed.MessageIds;
import unnamed.PageData;
import unnamed.StringResources;
import unnamed.UrlItem;
import unnamed.UserHistoryManager;

/**
 * Open pages: each test starts the program, types an address into the address dialog
 * and works the engine's page on the screen, served by the local web server.
 */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class OpenPagesTest {
    private LocalWebServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        // A new server is made before each test and stopped after it; tests build page addresses
        // with its url().
        server = new LocalWebServer(0, new File("stubs/site"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // ---- the jobs

    @Test
    public void typedUrlOpensThePage() throws Exception {
        open("/index.wml");
        String screen = shownText();
        assertTrue(screen, screen.contains("Welcome to the local WML test site."));
        assertTrue(screen, screen.contains("Second page"));
        assertEquals("Local WML Home", MainBrowserController.getInstance().getCurrentWindow().getTitle());
        // imagesShown counts the page items that hold a decoded image, so exactly one drawn
        // picture is expected on this page.
        assertEquals("the logo is not drawn", 1, imagesShown());
        // The history's first entry must be this visit, with both the full server address and the
        // page title.
        UrlItem visit = (UrlItem) UserHistoryManager.getInstance().getBrowsingHistory().get(0);
        assertEquals(server.url("/index.wml"), visit.getUrlAddress());
        assertEquals("Local WML Home", visit.getUrlTitle());
        // The screenshot path comes from the "screen" system property, with target/screen.png as
        // the fallback.
        Launch.screenshot(activity, new File(System.getProperty("screen", "target/screen.png")));
    }

    @Test
    public void linkOpensTheSecondPageAndBackReturns() throws Exception {
        open("/index.wml");
        tapText("Second page");
        assertTrue(shownText().contains("This is the second page."));
        // Back is sent as a down and an up event straight to the activity, then the program gets 4
        // s to go back.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Launch.settle(Duration.ofSeconds(4));
        assertTrue(shownText().contains("Welcome to the local WML test site."));
    }

    @Test
    public void postFormFieldsComeBack() throws Exception {
        open("/index.xhtml");
        tapText("Send");
        String screen = shownText();
        assertTrue(screen, screen.contains("method: POST"));
        assertTrue(screen, screen.contains("field who: Ann"));
    }

    @Test
    public void cookieOfOnePageIsSentOnTheNext() throws Exception {
        open("/setcookie?visitor=wml");
        tapText("See what the browser sends");
        String screen = shownText();
        assertTrue(screen, screen.contains("cookie: visitor=wml"));
    }

    @Test
    public void telLinkHandsOverToTheDialer() throws Exception {
        open("/page2.wml");
        tapText("Call 555 0100");
        // The link is not opened in the browser: the activity starts a dial intent instead, with
        // the spaces of "555 0100" gone from the number.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void forwardAfterBackOpensTheSecondPageAgain() throws Exception {
        open("/index.wml");
        tapText("Second page");
        key(KeyEvent.KEYCODE_BACK);
        WindowUCWeb window = MainBrowserController.getInstance().getCurrentWindow();
        // Down at (300, 300) and up at (60, 310) 100 ms later is a 240 px move to the left.
        long t = SystemClock.uptimeMillis(); // a quick swipe to the left goes forward
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 310, 0));
        settleLoad();
        assertTrue(shownText().contains("This is the second page."));
    }

    @Test
    public void refreshFetchesThePageAgain() throws Exception {
        open("/page2.wml");
        SettingsIntentsTest.tap(bar(), 10045);
        Launch.settle(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(com.uc.browser.hi.R.id.menu_icon_refresh).performClick();
        settleLoad();
        // The server's request log must show page2.wml twice: once from the first open and once
        // from the refresh.
        assertEquals(2, java.util.Collections.frequency(server.requested, "/page2.wml"));
        assertTrue(shownText().contains("This is the second page."));
    }

    @Test
    public void backWhileLoadingStopsTheLoad() throws Exception {
        open("/index.wml");
        type(server.url("/held.wml"));
        // held.wml is still loading here; the page's release() comes only after the stop, so the
        // late response can be checked not to replace the shown page.
        assertTrue(MainBrowserController.getInstance().getCurrentWindow().isLoadingState());
        SettingsIntentsTest.tap(bar(), 10037); // the bottom bar's back button stops the load
        Launch.settle(Duration.ofSeconds(2));
        server.release();
        Launch.settle(Duration.ofSeconds(3));
        assertFalse(MainBrowserController.getInstance().getCurrentWindow().isLoadingState());
        assertTrue(shownText().contains("Welcome to the local WML test site."));
    }

    @Test
    public void backKeyWhileLoadingOnlyStopsTheLoad() throws Exception {
        open("/index.wml");
        tapText("XHTML-MP page");
        type(server.url("/held.wml"));
        assertTrue(MainBrowserController.getInstance().getCurrentWindow().isLoadingState());
        // One Back press must stop the load without also going back: the XHTML-MP page stays
        // shown, even after the held response is released.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(MainBrowserController.getInstance().getCurrentWindow().isLoadingState());
        assertTrue(shownText().contains("Welcome to the local XHTML-MP test site."));
        server.release();
        Launch.settle(Duration.ofSeconds(3));
        assertTrue(shownText().contains("Welcome to the local XHTML-MP test site."));
    }

    @Test
    public void linkMenuOnATextLinkOpensItInANewWindowAndCopiesIt() throws Exception {
        open("/index.xhtml");
        // The long press on a text link must show these rows in exactly this order.
        assertEquals("[Open in new window, Open in background, Download link, Add bookmark, Page properties, Select text]",
                holdText("Second page").toString());
        pick("Page properties");
        ShadowDialog.getLatestDialog().findViewById(com.uc.browser.hi.R.id.pageattr_button_copy_url).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy address in the page properties must copy the link target, page2.xhtml, and not the
        // shown page's address.
        assertEquals(server.url("/page2.xhtml"), clip.getText().toString());
        holdText("Second page");
        pick("Open in new window");
        settleLoad();
        // The navigator then holds two windows: the first page's and the new one.
        assertEquals(2, MainBrowserController.getInstance().getWindowNavigator().size());
        assertTrue(shownText().contains("This is the second XHTML page."));
    }

    @Test
    public void linkMenuDownloadItemDownloadsTheLink() throws Exception {
        // a mounted card, and the download service's process bound as Android does
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The card is registered with 100000 blocks in all, free and available, so the download
        // finds free space.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SettingsIntentsTest.bindDownloadService();
        open("/index.xhtml");
        holdText("Second page");
        pick("Download link");
        byte[] page = java.nio.file.Files.readAllBytes(new File("stubs/site/page2.xhtml").toPath());
        File file = new File(unnamed.SettingsManager.getSettings().getDownloadDefaultPath(), "page2.xhtml");
        // Polls for up to 50 × 200 ms = 10 s until the file reaches the page's size, then compares
        // the bytes.
        for (int i = 0; i < 50 && file.length() < page.length; i++) {
            Launch.settle(Duration.ofMillis(200));
        }
        assertArrayEquals(page, java.nio.file.Files.readAllBytes(file.toPath()));
    }

    @Test
    public void getFormFieldsComeBack() throws Exception {
        open("/index.xhtml");
        tapText("Go");
        String screen = shownText();
        assertTrue(screen, screen.contains("method: GET"));
        assertTrue(screen, screen.contains("field q: books"));
    }

    @Test
    public void selectListOpensItsChoicesAndThePickedOneIsSent() throws Exception {
        open("/index.xhtml");
        type(server.url("/select.xhtml")); // after another page: closing the list leaves this one shown
        tapText("Lower");
        Dialog choices = ShadowDialog.getLatestDialog();
        // The choices dialog keeps its list and checked index in private fields: index 0, "Lower",
        // starts checked.
        ListView list = (ListView) field(choices, "listView");
        assertEquals("[Lower, Upper]", SettingsIntentsTest.texts(list).toString());
        assertEquals(0, field(choices, "checkedItem"));
        // Clicking position 1 picks "Upper" and must close the dialog.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Launch.settle(Duration.ofSeconds(1));
        assertFalse(choices.isShowing());
        item("Upper"); // the field shows the picked choice
        tapText("A"); // options left open, as plain HTML allows, are choices all the same
        assertEquals("[A, B]", SettingsIntentsTest.texts((ListView) field(ShadowDialog.getLatestDialog(), "listView")).toString());
        ShadowDialog.getLatestDialog().onBackPressed();
        tapText("Book");
        // The picked option's value, "up", is what the form sends for the field berth.
        assertTrue(shownText(), shownText().contains("field berth: up"));
        Launch.settle(Duration.ofSeconds(1)); // the window takes the echo into its history
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK);
        tapText("Upper"); // the list closed by the Back key keeps the page, and the next Back leaves it
        ShadowDialog.getLatestDialog().onBackPressed();
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(shownText(), shownText().contains("XHTML-MP"));
    }

    @Test
    public void wmlPostSendsTheInputsValue() throws Exception {
        open("/index.wml");
        tapText("Ann"); // the input box shows over the field: type a new name and press Enter
        // Finds the shown input box whose text is still "Ann"; Enter must commit "Bob" and hide
        // the box.
        DriftEditTextForRelativeLayout box = find(activity.getWindow().getDecorView(), DriftEditTextForRelativeLayout.class, "Ann");
        box.setText("Bob");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Launch.settle(Duration.ofSeconds(2));
        assertFalse(box.isShown());
        tapText("Send by POST");
        String screen = shownText();
        assertTrue(screen, screen.contains("method: POST"));
        assertTrue(screen, screen.contains("field who: Bob"));
        // The form's other field, from, goes out with the typed name.
        assertTrue(screen, screen.contains("field from: wml"));
    }

    @Test
    public void imagesOffFromTheMenuLoadsNoImage() throws Exception {
        start();
        SettingsIntentsTest.tap(bar(), 10045);
        Launch.settle(Duration.ofSeconds(2));
        SettingsIntentsTest.menuItem(ShadowDialog.getLatestDialog(), 309);
        SettingsIntentsTest.menuItem(ShadowDialog.getLatestDialog(), 302);
        type(server.url("/index.wml")); // the address bar is still there to tap
        assertTrue(shownText().contains("Welcome to the local WML test site."));
        assertEquals(0, imagesShown());
        // With images off, no item holds an image, and the server's log must show that logo.png
        // was never requested.
        assertFalse(server.requested.toString(), server.requested.contains("/logo.png"));
    }

    @Test
    public void cookiesAreKeptInTheirFileAndSentAfterARestart() throws Exception {
        open("/setcookie?visitor=kept");
        activity = SettingsIntentsTest.restart(activity);
        // The cookie set before the restart must be on disk in uccookies.dat and sent with the
        // next request.
        assertTrue(new File(activity.getFilesDir(), "uccookies.dat").isFile());
        type(server.url("/echo"));
        String screen = shownText();
        assertTrue(screen, screen.contains("cookie: visitor=kept"));
    }

    @Test
    public void smsLinkHandsOverToTheMessagingApp() throws Exception {
        open("/page2.wml");
        tapText("Text 555 0100");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550100", sms.getDataString());
    }

    @Test
    public void largeTextFromTheSettingsShowsOnTheNextPage() throws Exception {
        start();
        SettingsIntentsTest.openSettings(activity);
        SettingsIntentsTest.tapRow(activity, "Font size");
        SettingsIntentsTest.click(ShadowDialog.getLatestDialog(), "Large");
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        type(server.url("/page2.wml"));
        // The laid-out text item's private size field must equal the large font size.
        assertEquals(unnamed.FontSpec.LARGE_SIZE, (int) field(item("This is the second page."), "size"));
    }

    @Test
    public void otherPagesGoToTheSystemWebView() throws Exception {
        WebView web = openInWebView("/plain.html");
        WindowUCWeb window = MainBrowserController.getInstance().getCurrentWindow();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(server.url("/plain.html"), shadow.getLastLoadedUrl());
        // Robolectric's WebView loads nothing: it is driven as a loaded page would drive it
        String url = server.url("/plain.html");
        // The history entry, the page start, progress, title, full progress and finish are pushed
        // in this order, with pauses, as a page loading would push them.
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.getWebChromeClient().onProgressChanged(web, 50);
        Launch.settle(Duration.ofSeconds(1));
        shadow.getWebChromeClient().onReceivedTitle(web, "A plain page");
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        shadow.getWebViewClient().onPageFinished(web, url);
        Launch.settle(Duration.ofSeconds(2));
        // When the load ends, the system WebView must be the active view and the window must no
        // longer be loading.
        assertTrue(window.isZoomActive());
        assertFalse(window.isLoadingState());
    }

    @Test
    public void pageAsksForTheLocationAndTheUserRefuses() throws Exception {
        WebView web = openInWebView("/plain.html");
        // The origin is the server's base address, the one the prompt text must name.
        String origin = server.url("");
        List<String> answers = new ArrayList<>();
        // the engine asks as the page's script requests the position
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                (o, allow, retain) -> answers.add(o + " " + allow));
        Launch.settle(Duration.ofSeconds(1));
        // Nothing is answered until the user acts on the prompt.
        assertTrue(answers.isEmpty());
        Dialog prompt = ShadowDialog.getLatestDialog();
        List<String> shown = SettingsIntentsTest.texts(prompt.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(origin + " wants to use your location"));
        // String 15 is the same button label that start() clicks to cancel the first-run tip; here
        // it must answer exactly once, with refusal.
        SettingsIntentsTest.click(prompt, StringResources.getInstance().getString(15));
        assertEquals(List.of(origin + " false"), answers);
    }

    /** The program's start with the menu's browser mode set to WebView first, then the address typed. */
    private WebView openInWebView(String path) throws Exception {
        // The view mode message is sent before the address is typed, so the typed page opens in
        // the zoom WebView that is returned.
        start();
        MainBrowserController.sendEmptyMessage(MessageIds.TOGGLE_VIEW_MODE);
        Launch.settle(Duration.ofSeconds(1));
        type(server.url(path));
        return MainBrowserController.getInstance().getCurrentWindow().getZoomWebView();
    }

    @Test
    public void emptyAddressIsRefused() throws Exception {
        start();
        // type() has already checked that the dialog showed; Go with empty text must close it and
        // leave the home widget shown.
        Dialog dialog = type("");
        assertFalse(dialog.isShowing());
        assertTrue(MainBrowserController.getInstance().getCurrentWindow().isWidgetActive());
    }

    @Test
    public void addressPartOverAPageShowsItsAddressAndATypedOneOpens() throws Exception {
        open("/index.wml");
        // A tap at a quarter of the bar's width opens the address dialog, filled with the current
        // page's address.
        AddressSearchDialog dialog = (AddressSearchDialog) tapBar(0.25f);
        assertTrue(dialog.isShowing());
        assertEquals(server.url("/index.wml"), dialog.addressEditText.getText().toString());
        dialog.addressEditText.setText(server.url("/page2.wml"));
        dialog.addressEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        settleLoad();
        assertTrue(shownText().contains("This is the second page."));
    }

    @Test
    public void searchPartOpensTheSearchDialogOnTheStartPageAndOverAPage() throws Exception {
        start();
        // At 0.8 of the width the search dialog opens, both on the start page and, after Back
        // closes it, over a page.
        Dialog search = tapBar(0.8f);
        assertTrue(search instanceof SearchEngineDialog && search.isShowing());
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.settle(Duration.ofSeconds(1));
        type(server.url("/index.wml"));
        search = tapBar(0.8f);
        assertTrue(search instanceof SearchEngineDialog && search.isShowing());
    }

    @Test
    public void selectedLineIsCopiedAndSearchedFromTheFloatingMenu() throws Exception {
        open("/index.xhtml");
        ((UrlItem) unnamed.SearchManager.getInstance().getCurrent().getItems().get(0)).setUrlAddress(server.url("/echo?q=%s"));
        String line = "Welcome to the local XHTML-MP test site.";
        WebViewJUC view = find(activity.getWindow().getDecorView(), WebViewJUC.class, null);
        for (float half : new float[] {0.25f, 0.75f}) { // the menu's Copy, then its Search
            holdText("Second page");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            pick("Select text");
            // The page is drawn before reading positions and the width w, so that the layout is
            // current.
            draw();
            float[] at = at(view, line);
            int w = (int) field(item(line), "w");
            long t = SystemClock.uptimeMillis(); // the finger is drawn over the line
            // The finger goes down 4 px left of the point at() gives, which is the item's left
            // edge. It moves in four steps of w/4 over 400 ms and lifts at the left edge plus w,
            // so the whole line is covered.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] - 4, at[1], 0));
            for (int i = 1; i <= 4; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, at[0] - 4 + w * i / 4f, at[1], 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, at[0] - 4 + w, at[1], 0));
            draw(); // the floating menu is placed by the selection it shows over
            unnamed.TextTabBar menu = (unnamed.TextTabBar) field(view, "freeMenu");
            // Taps the menu at half = 0.25 and 0.75 of its width and at its vertical middle, with
            // the view's scroll offset added as at() adds it.
            tap(view, (int) field(view, "freeMenuX") + menu.getMenuWidth() * half,
                    (int) field(view, "freeMenuY") + view.getScrollOffsetY() + menu.getHeight() / 2f);
            Launch.settle(Duration.ofSeconds(1));
        }
        android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // After both passes, the clipboard holds the line from Copy and the latest toast is string
        // 494.
        assertEquals(line, clip.getText().toString());
        assertEquals(StringResources.getInstance().getString(494), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The search sends the line to the echo page, which must show it as field q.
        settleLoad();
        assertTrue(shownText(), shownText().contains("field q: " + line));
    }

    // ---- how a user gets there

    /** Starts the program and closes the first-run guide tip as a new user would (Cancel). */
    private void start() throws Exception {
        // The first-run tip, if it is the latest dialog and showing, is closed by its button
        // labelled with string 15, so that later taps reach the main view.
        activity = Launch.startFromManifest(null);
        Dialog tip = ShadowDialog.getLatestDialog();
        if (tip != null && tip.isShowing()) {
            find(tip.getWindow().getDecorView(), Button.class, StringResources.getInstance().getString(15)).performClick();
            Launch.settle(Duration.ofSeconds(1));
        }
    }

    private void open(String path) throws Exception {
        start();
        type(server.url(path));
    }

    /** Taps the address bar, types the text into the address dialog it shows and presses Go on the keyboard. */
    private Dialog type(String text) throws Exception {
        // The first shown ViewWebSch in the view tree is the top bar.
        ViewWebSch bar = find(activity.getWindow().getDecorView(), ViewWebSch.class, null);
        draw(); // the bar lays out its touch areas when drawn
        // A quarter of the width from the left is the address part of the bar (see tapBar).
        tap(bar, bar.getWidth() / 4f, bar.getHeight() / 2f);
        Launch.settle(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only an AddressSearchDialog that is showing is accepted, so a tap that opened nothing
        // fails here.
        assertTrue(dialog instanceof AddressSearchDialog && dialog.isShowing());
        EditText field = dialog.findViewById(com.uc.browser.hi.R.id.search_bar_editText);
        field.setText(text);
        // Go is sent as the editor action on the text field, as the keyboard would send it; the
        // dialog is returned so callers can check what became of it.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        settleLoad();
        return dialog;
    }

    /** Taps the top bar at this share of its width: the address part on the left, the search part on the right. */
    private Dialog tapBar(float share) throws Exception {
        ViewWebSch bar = find(activity.getWindow().getDecorView(), ViewWebSch.class, null);
        draw();
        tap(bar, bar.getWidth() * share, bar.getHeight() / 2f);
        Launch.settle(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the program until the window's page load is over (bounded). */
    private void settleLoad() throws Exception {
        // Waits 2 s, then up to 40 more rounds of 500 ms (20 s) while the window reports full
        // screen, then 2 s more: at most 24 s in all.
        Launch.settle(Duration.ofSeconds(2));
        for (int i = 0; i < 40 && MainBrowserController.getInstance().getCurrentWindow().isFullScreen(); i++) {
            Launch.settle(Duration.ofMillis(500));
        }
        Launch.settle(Duration.ofSeconds(2));
    }

    /** Taps the engine's page where it shows the given text. */
    private void tapText(String text) throws Exception {
        tapOnPage(activity, text);
        settleLoad();
    }

    /** Holds a finger on the engine's page where it shows the given text until its menu opens; the menu's rows. */
    private List<String> holdText(String text) throws Exception {
        WebViewJUC view = find(activity.getWindow().getDecorView(), WebViewJUC.class, null);
        float[] at = at(view, text);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, and the 2 s settle lets the hold turn into
        // a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        Launch.settle(Duration.ofSeconds(2));
        // The latest dialog must be a PopupMenuDialog; its list's row texts are returned.
        return SettingsIntentsTest.texts(((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView);
    }

    /** Picks the row of the popup menu shown. */
    static void pick(String row) throws Exception {
        ListView list = ((unnamed.PopupMenuDialog) ShadowDialog.getLatestDialog()).listView;
        // The row must be in the list: its index in the row texts is used both to pick the child
        // view and as the click's position and id.
        int i = SettingsIntentsTest.texts(list).indexOf(row);
        list.performItemClick(list.getChildAt(i), i, i);
        Launch.settle(Duration.ofSeconds(1));
    }

    /** Taps the engine's page on the item, or where it shows the given text (see item). */
    static void tapOnPage(Activity activity, Object item) throws Exception {
        WebViewJUC view = find(activity.getWindow().getDecorView(), WebViewJUC.class, null);
        float[] at = at(view, item);
        tap(view, at[0], at[1]);
        Launch.settle(Duration.ofSeconds(1));
    }

    /** Where the engine's page shows the item, or the given text (see item), in the view's coordinates. */
    static float[] at(WebViewJUC view, Object item) throws Exception {
        PageData page = BrowserController.getInstance().currentTab().getCurrentPage();
        item = item instanceof String ? item((String) item) : item;
        // x is the item's left plus 4 minus the page's horizontal scroll; y is its top plus half
        // its height, plus the page header, minus the vertical scroll, plus the view's scroll
        // offset. For an item at x 10, y 100, h 20, with header 50 and no scrolling, that gives
        // (14, 160).
        float x = (int) field(item, "x") + 4 - page.scrollX;
        float y = (int) field(item, "y") + (int) field(item, "h") / 2f + page.headerHeight - page.scrollY
                + view.getScrollOffsetY();
        return new float[] {x, y};
    }

    /** The engine page's laid-out item that shows the given text, or the input field of that name. */
    static Object item(String text) throws Exception {
        // Matches an item whose trimmed text equals the given text, or an input record whose name
        // attribute equals it.
        return item((rec, shown) -> shown.equals(text)
                || rec[0] == PageData.T_INPUT && text.equals(unnamed.FormData.getStringAttr(rec, PageData.ATTR_NAME, 0)));
    }

    /** The engine page's first laid-out item that which picks by its record and the text it shows. */
    static Object item(BiPredicate<byte[], String> which) throws Exception {
        PageData page = BrowserController.getInstance().currentTab().getCurrentPage();
        // Walks the page's private items vector in layout order, giving null text as "" to the
        // test, so the first match wins.
        for (Object item : (Vector<?>) field(page, "items")) {
            char[] chars = (char[]) field(item, "text");
            if (which.test((byte[]) field(item, "rec"), chars == null ? "" : new String(chars).trim())) {
                return item;
            }
        }
        // With no match the test fails, and the message includes the page's whole text.
        throw new AssertionError("no such item on the page: " + page.getText());
    }

    /** The text of the page the window shows: the engine's view must be the one shown. */
    private String shownText() {
        WindowUCWeb window = MainBrowserController.getInstance().getCurrentWindow();
        // Fails if another view, such as the system WebView, is active; the page is drawn before
        // its text is read.
        assertTrue("the engine's page is not shown", window.isJucActive());
        draw();
        return BrowserController.getInstance().currentTab().getCurrentPage().getText();
    }

    /** How many of the page's images are drawn as pictures (not as their alt text). */
    private int imagesShown() throws Exception {
        int n = 0;
        for (Object item : (Vector<?>) field(BrowserController.getInstance().currentTab().getCurrentPage(), "items")) {
            // An item counts when its private image field is not null.
            n += field(item, "image") != null ? 1 : 0;
        }
        return n;
    }

    private com.uc.browser.homepage.ViewMainBar bar() {
        return SettingsIntentsTest.find(activity.getWindow().getDecorView(), com.uc.browser.homepage.ViewMainBar.class);
    }

    private void key(int code) throws Exception {
        // A down and an up for the key go to the activity, then the program gets 4 s to react.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Launch.settle(Duration.ofSeconds(4));
    }

    private void draw() {
        View decor = activity.getWindow().getDecorView();
        // Drawing the decor view into a throwaway bitmap runs every view's onDraw, which some
        // views need before their touch areas or positions are set.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The value of the object's field of that name (the engine's page and items keep theirs private). */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static <T> T find(View v, Class<T> type, String text) {
        // Searches depth first and returns the first view of the type that is shown and, when text
        // is given, whose text equals it. A non-null text is only usable with TextView types,
        // because of the cast.
        if (type.isInstance(v) && v.isShown() && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when no view in the tree matches.
        return null;
    }
}
