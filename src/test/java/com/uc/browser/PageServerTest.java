package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.uc.browser.OpenPagesTest.tapOnPage;
import static com.uc.browser.StartTest.closedPort;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.os.Environment;
import android.widget.TextView;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.view.HomeWidget;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import com.uc.platform.StorageManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.LocalWebServer;
import stubs.PageServer;
import unnamed.Browser;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.SearchEngineGroup;
import unnamed.UserDataStore;
import unnamed.NaviManager;
import unnamed.PageData;
import unnamed.PageNavigator;
import unnamed.DataStats;
import unnamed.SettingsManager;
import unnamed.StringResources;

/** The jobs that need the maker's servers, with stubs.PageServer standing in for them. */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PageServerTest {
    /**
     * Serves the site pages; tests reach it only through web.url(path), so no test names a port.
     */
    private static LocalWebServer web;
    private static PageServer server;

    /**
     * Runs once for the whole class, so every test shares the same two server instances and their
     * log.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        web = new LocalWebServer(0, new File("stubs/site"));
        server = new PageServer(0, new File("stubs/pageserver"));
    }

    /**
     * Stops both servers after the last test; the web server is stopped before the page server.
     */
    @AfterClass
    public static void stopServers() {
        web.stop();
        server.stop();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void pageInMode1ShowsTheFetchedTitleTextAndLinks() throws Exception {
        // Launching comes first because open needs the program's message loop and a current tab to
        // load into.
        Launch.startFromManifest(null, server.url("/"));
        open(web.url("/index.xhtml"));
        PageData page = current();
        assertEquals("Local XHTML Home", page.getTitle());
        assertTrue(page.getText(), page.getText().contains("Welcome to the local XHTML-MP test site."));
        // Both link captions must appear in the page text, which shows that the links were
        // delivered along with the body text.
        assertTrue(page.getText(), page.getText().contains("Second page") && page.getText().contains("WML page"));
    }

    @Test
    public void tappedLinkOnAMode1PageOpensTheLinkedPage() throws Exception {
        Activity activity = Launch.startFromManifest(null, server.url("/"));
        open(web.url("/index.xhtml"));
        tapOnPage(activity, "Second page");
        until(() -> "Second XHTML Page".equals(current().getTitle()), 20);
        assertTrue(server.log.toString(), server.log.stream().anyMatch(l -> l.startsWith("page " + web.url("/page2.xhtml"))));
        assertEquals(web.url("/page2.xhtml"), current().url);
    }

    @Test
    public void fileChosenOnAMode1PageIsUploadedToThePageServerWithTheForm() throws Exception {
        // The primary storage path is only used once external storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Launch.startFromManifest(null, server.url("/"));
        open(web.url("/index.xhtml"));
        File root = new File(StorageManager.peekInstance().getPrimaryPath());
        root.mkdirs();
        // The file holds 1234 zero bytes, and that size is checked again in the echoed text
        // "photo.jpg (1234 bytes)".
        Files.write(new File(root, "photo.jpg").toPath(), new byte[1234]);
        tapOnPage(activity, "sender"); // the input box over the text field shows its value: type a new one and press Enter
        Launch.settle(Duration.ofMillis(500));
        // The floating edit box only exists after the tap and the settle, so it is looked up in
        // the decor view afterwards; its initial text is the field's current value.
        DriftEditTextForRelativeLayout box = SettingsIntentsTest.find(activity.getWindow().getDecorView(), DriftEditTextForRelativeLayout.class);
        assertEquals("Ines Moreau", box.getText().toString());
        box.setText("Zoe Blanc");
        // Enter commits the typed value back to the form field; without it the post would still
        // carry the original value.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Launch.settle(Duration.ofSeconds(1));
        tapOnPage(activity, "Upload"); // without a chosen file the stand-in posts the fields on alone (the upload empty)
        // Waiting for loading to stop as well as for the text keeps the back step below from
        // racing a load that is still running.
        until(() -> current().getText().contains("field upload: ") && !MainBrowserController.getInstance().isCurrentLoading(), 20);
        Launch.settle(Duration.ofSeconds(1)); // the window takes the shown page into its history (a post to the UI thread)
        // The echoed lines run together in getText, so the empty upload value is followed directly
        // by the page's next text, "Back".
        assertTrue(current().getText(), current().getText().contains("method: POSTcookie: (none)field via: formfield sender: Zoe Blancfield upload: Back"));
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK); // the form again, with the typed value: now with a file
        until(() -> "Local XHTML Home".equals(current().getTitle()), 20);
        tapOnPage(activity, "upload");
        Launch.settle(Duration.ofSeconds(1));
        // The file input opens a list dialog; its first item leads to the file chooser started for
        // a result.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.uc_custom_dialog_content_listview);
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Launch.settle(Duration.ofMillis(500));
        Intent chosen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser activity is built from the exact intent that was started, so its result can
        // be handed back to the browser activity.
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class, chosen).setup().get();
        ListView files = chooser.findViewById(R.id.file_list);
        MediaDevicesTest.tap(files, "photo.jpg");
        chooser.setProgressValue(111);
        // Passing the chooser's result code and intent back to the waiting browser activity is
        // what attaches photo.jpg to the form.
        shadowOf(activity).receiveResult(chosen, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Launch.settle(Duration.ofMillis(500));
        tapOnPage(activity, "Upload");
        until(() -> current().getText().contains("field upload: photo.jpg (1234 bytes)"), 20);
        // UploadSession's chunks reached the stand-in, which posted the file on with the form's fields to the site
        assertTrue(server.log.toString(), server.log.contains("upload photo.jpg 1234 bytes"));
        assertTrue(current().getText(), current().getText().contains(
                "method: POSTcookie: (none)field via: formfield sender: Zoe Blancfield upload: photo.jpg (1234 bytes)"));
    }

    @Test
    public void startUpSyncShowsTheStandInsNavigationSitesOnTheHomePage() throws Exception {
        // The decor view is captured once; shownTexts reads it again on every poll, so newly
        // synced widgets become visible to the check.
        View screen = Launch.startFromManifest(null, server.url("/")).getWindow().getDecorView();
        until(() -> shownTexts(screen).contains("Stand-in News"), 20);
        assertTrue(server.log.toString(), server.log.contains("sync null,sn2"));
        assertTrue(shownTexts(screen).toString(), shownTexts(screen).containsAll(List.of("Stand-in News", "Stand-in Maps")));
    }

    @Test
    public void statsUploadReachesTheStandInAndIsAcknowledged() throws Exception {
        // The program has to be running before DataStats.load, or the restored counts would have
        // nowhere to go.
        Launch.startFromManifest(null, server.url("/")); // the stand-in's configuration turns the stats on
        // the counts as the program restores them (DataStats.load): none, last sent two days ago
        DataStats.load(new DataInputStream(new ByteArrayInputStream(countsLastSentTwoDaysAgo())));
        open(web.url("/page2.xhtml")); // the visit is counted, and the counts go up
        until(() -> server.log.stream().anyMatch(l -> l.startsWith("stats ")), 20);
        assertTrue(server.log.toString(), server.log.stream().anyMatch(l -> l.matches("stats \\d+ bytes ok")));
    }

    @Test
    public void cellValuesSeenOnWifiGoWithTheStatsUpload() throws Exception {
        Activity activity = Launch.startFromManifest(null, server.url("/"));
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // Together with the location below, this operator value turns into the expected prefix
        // "460,00,4567,8901": the first three digits, then the rest, then LAC 4567 and CID 8901.
        shadowOf(phone).setNetworkOperator("46000");
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4567, 8901);
        shadowOf(phone).setCellLocation(cell);
        // Wi-Fi is made the active network, which is the condition this test name places on
        // sending the cell values.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // One scan result is supplied; the check only fixes the "0,0;" that follows the cell part
        // of the line.
        shadowOf(activity.getSystemService(WifiManager.class)).setScanResults(
                List.of(ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -65, 2412)));
        // a page server link that asks for the location ("ext:fl:" seconds, flag, then the page)
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:fl:0:1:" + web.url("/index.xhtml"));
        Launch.settle(Duration.ofSeconds(2));
        // Counts are restored after the location link has been handled, so the next visit triggers
        // an upload that can carry the location data.
        DataStats.load(new DataInputStream(new ByteArrayInputStream(countsLastSentTwoDaysAgo())));
        open(web.url("/page2.xhtml"));
        until(() -> server.log.stream().anyMatch(l -> l.startsWith("stats fl_data ")), 20);
        assertTrue(server.log.toString(), server.log.stream().anyMatch(l -> l.startsWith("stats fl_data 460,00,4567,8901;0,0;")));
    }

    @Test
    public void trafficPageShowsSavedAndOriginalSizes() throws Exception {
        Launch.startFromManifest(null, server.url("/"));
        // Clearing first makes every counter zero, so the stats page has to show kilobytes(0),
        // which is "0.00K".
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:traffic_clear"); // the page's Reset link
        until(() -> "ext:trafficstatpage".equals(current().url), 10);
        assertTrue(current().getText(), current().getText().contains(kilobytes(0)));
        String address = open(web.url("/index.wml"));
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:trafficstatpage");
        until(() -> "ext:trafficstatpage".equals(current().url), 10);
        // the stand-in names the page's size; the client counts what it received
        Matcher sizes = Pattern.compile("page " + Pattern.quote(address) + " origin (\\d+) sent (\\d+)")
                .matcher(server.log.toString());
        assertTrue(server.log.toString(), sizes.find());
        long origin = Long.parseLong(sizes.group(1));
        long sent = Long.parseLong(sizes.group(2));
        String text = current().getText();
        // Saved traffic is origin minus sent; for example origin 4096 and sent 1024 give "3.00K"
        // saved and "1.00K" received.
        assertTrue(text, text.contains(kilobytes(origin - sent)) && text.contains(kilobytes(sent)));
    }

    @Test
    public void resetOnTheTrafficPageClearsTheSizes() throws Exception {
        Activity activity = Launch.startFromManifest(null, server.url("/"));
        open(web.url("/index.wml"));
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:trafficstatpage");
        until(() -> "ext:trafficstatpage".equals(current().url), 10);
        // After a real page load, no shown figure may still read 0.00K.
        assertTrue(current().getText(), !current().getText().contains(kilobytes(0)));
        PageData stats = current();
        // String 502 is the caption of the link that is tapped.
        tapOnPage(activity, StringResources.getInstance().getString(502));
        // Comparing identity with the earlier PageData tells a rebuilt stats page apart from the
        // old one at the same URL.
        until(() -> current() != stats && "ext:trafficstatpage".equals(current().url), 10);
        String text = current().getText();
        // Labels 505 and 504 must be followed immediately by "0.00K".
        assertTrue(text, text.contains(StringResources.getInstance().getString(505) + kilobytes(0))
                && text.contains(StringResources.getInstance().getString(504) + kilobytes(0)));
    }

    @Test
    public void checkForUpdateShowsTheOfferAndIgnoreIsRememberedAfterARestart() throws Exception {
        Launch.startFromManifest(null, server.url("/"));
        // The tab's page is recorded so the test can later confirm that the update check did not
        // replace it.
        String page = open(web.url("/page2.xhtml"));
        MainBrowserController.sendMessageObject(MessageIds.CHECK_UPDATE, null);
        // the offer waits behind a notice that may be on screen: the user closes that first (back)
        until(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // The offer dialog is recognised by "9.9" in its texts; any other showing dialog is
            // cancelled so that the offer can appear.
            boolean offer = shown != null && shown.isShowing() && shownTexts(shown.getWindow().getDecorView()).toString().contains("9.9");
            if (shown != null && shown.isShowing() && !offer) {
                shown.cancel();
            }
            return offer;
        }, 20);
        assertTrue(server.log.toString(), server.log.stream().anyMatch(l -> l.startsWith("command pluginupdate [command=pluginupdate")));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shownTexts(dialog).toString(), shownTexts(dialog).stream().anyMatch(t -> t.contains("Faster pages")));
        // String 587 is the caption of the button that is clicked to ignore the offer.
        String ignore = StringResources.getInstance().getString(587);
        button(dialog, ignore).performClick();
        Launch.settle(Duration.ofSeconds(2)); // the check's load ends before the user restarts
        assertEquals(page, current().url); // the check did not take the tab's page
        // Restarting without a server address means the flag has to come from the stored settings.
        Launch.startFromManifest(null);
        assertTrue(SettingsManager.getSettings().getCancelAutoUpdate());
    }

    @Test
    public void serverSearchListIsOfferedAndTheChosenEngineSearchesAndIsKept() throws Exception {
        Launch.startFromManifest(null, server.url("/"));
        MessageDispatcher.postNow(MessageIds.SHOW_SEARCH_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        SearchEngineDialog search = (SearchEngineDialog) ShadowDialog.getLatestDialog();
        View dialog = search.getWindow().getDecorView();
        dialog.findViewById(R.id.search_engine_icon_layout).performClick(); // the engine icon opens the list
        Launch.settle(Duration.ofSeconds(1));
        assertTrue(shownTexts(dialog).toString(), shownTexts(dialog).containsAll(List.of("Stand-in Find", "Stand-in Look")));
        ((View) button(dialog, "Stand-in Look").getParent()).performClick();
        search.searchInput.setText("red apples");
        // The search box acts on the Enter key's ACTION_UP, not on ACTION_DOWN.
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The space in "red apples" arrives form-encoded as "+".
        until(() -> server.log.contains("get /look?q=red+apples"), 10);
        assertTrue(server.log.toString(), server.log.contains("get /look?q=red+apples"));
        SearchEngineGroup kept = new SearchEngineGroup(); // the engine list as the program stored it
        // A new SearchEngineGroup filled from the "search" store proves that the choice was saved,
        // not just held in memory.
        UserDataStore.createUnkeyed().load("search", "search", kept);
        assertEquals("Stand-in Look", kept.getSelectedCategory().getSelectedEngineName());
    }

    @Test
    public void aSiteTheUserAddsGetsItsIconFromTheStandIn() throws Exception {
        Activity activity = Launch.startFromManifest(null, server.url("/")); // the stand-in's parameters name its icon service
        // The add widget is found by its item URL "ext:addwidget".
        View add = homeWidget(activity.getWindow().getDecorView(), "ext:addwidget");
        int[] at = new int[2];
        add.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // The down and up events land 20 px inside the widget's top-left corner in window
        // coordinates, 50 ms apart, so the pair reads as a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
        Launch.settle(Duration.ofSeconds(2));
        ((TextView) activity.findViewById(R.id.mynavi_url)).setText("http://shop.stand-in.test/");
        activity.findViewById(R.id.mynavi_ok_button).performClick();
        until(() -> server.log.contains("icons shop.stand-in.test"), 10);
        Launch.settle(Duration.ofSeconds(2));
        assertIconShown(activity, "shop.stand-in.test");
    }

    @Test
    public void syncedSitesGetTheirIconsFromTheStandIn() throws Exception {
        Activity activity = Launch.startFromManifest(null, server.url("/")); // lp_navi names no images of its sites
        // Waiting for the line that names the maps site means the icon request has already been
        // sent.
        until(() -> server.log.stream().anyMatch(l -> l.startsWith("icons ") && l.contains("maps.stand-in.test")), 20);
        Launch.settle(Duration.ofSeconds(2));
        assertIconShown(activity, "news.stand-in.test");
        assertIconShown(activity, "maps.stand-in.test");
    }

    @Test
    public void unreachablePageServerGivesTheErrorPage() throws Exception {
        Launch.startFromManifest(null, server.url("/"));
        // The destination server is pointed at a port that refuses connections, after startup has
        // already finished.
        SettingsManager.getSettings().setDestServer("http://127.0.0.1:" + closedPort() + "/");
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:a:" + web.url("/echo?unreachable"));
        // Both the error title and the active engine page are required, so a stale page with the
        // same title cannot pass.
        until(() -> "Page not loaded".equals(current().getTitle()) && jucShown(), 20);
        assertTrue("the engine's page is not shown", jucShown());
        assertTrue(current().getText(), current().getText().contains("Loading failed."));
    }

    @Test
    public void programStartsWhenTheConfigurationServerIsDown() throws Exception {
        // Startup is given a configuration address that cannot be reached; the home page must
        // still appear, showing the "Wikipedia" widget.
        View screen = Launch.startFromManifest(null, "http://127.0.0.1:" + closedPort() + "/").getWindow().getDecorView();
        until(() -> shownTexts(screen).contains("Wikipedia"), 20);
        assertTrue(shownTexts(screen).toString(), shownTexts(screen).contains("Wikipedia"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens address in mode 1 ("ext:a:", as the page server's links do) and waits for the page. */
    private static String open(String address) throws Exception {
        // The "ext:a:" prefix asks for the page in mode 1, which is the path through the page
        // server.
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, "ext:a:" + address);
        // A non-null title is required as well, because the URL can change before the page has
        // been parsed.
        until(() -> address.equals(current().url) && current().getTitle() != null, 20);
        return address;
    }

    private static boolean jucShown() {
        // Reports whether the current window has its juc view active; the unreachable-server test
        // uses it to check what is shown.
        return MainBrowserController.getInstance().getCurrentWindow().isJucActive();
    }

    /** Runs the program until done holds, at most max seconds. */
    private static void until(BooleanSupplier done, int max) throws Exception {
        // The L suffix makes the product a long; 20 * 1000000000 in int would overflow.
        long end = System.nanoTime() + max * 1_000_000_000L;
        // On timeout the method returns without error, and the caller's assertion reports the
        // failure.
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Launch.settle(Duration.ofMillis(300));
        }
    }

    /** The engine's current page, or an empty one before the engine has a tab. */
    private static PageData current() {
        // Browser.controller and its tab may not exist yet early in startup, so each step is
        // checked for null.
        PageNavigator tab = Browser.controller == null ? null : Browser.controller.currentTab();
        PageData page = tab == null ? null : tab.getCurrentPage();
        // The empty fallback lets callers read url and getText without null checks.
        return page != null ? page : PageData.create();
    }

    /** The texts of the shown text views under view. */
    private static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, because the children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Texts are collected depth-first in child order, so a parent's text comes before
                // its children's texts.
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The home page widget of site shows the icon that the stand-in paints in the colour of site's name. */
    private static void assertIconShown(Activity activity, String site) {
        View widget = homeWidget(activity.getWindow().getDecorView(), "http://" + site + "/");
        // The widget is drawn into an ARGB bitmap of its own size, so pixels are read in widget
        // coordinates.
        Bitmap shown = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(shown));
        // & binds tighter than |, so the expected colour is the low 24 bits of the site name's
        // hashCode made fully opaque; it is sampled at the horizontal centre, one third of the way
        // down.
        assertEquals(server.log.toString(), 0xff000000 | site.hashCode() & 0xffffff,
                shown.getPixel(widget.getWidth() / 2, widget.getHeight() / 3));
    }

    /** The home page widget of the site url under view. */
    private static View homeWidget(View view, String url) {
        // Depth-first search that returns the first HomeWidget whose item URL equals url exactly,
        // or null if there is none.
        if (view instanceof HomeWidget && url.equals(((HomeWidget) view).getItem().getUrl())) {
            return view;
        }
        // The instanceof test in the loop condition means views without children end the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = homeWidget(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View button(View view, String text) {
        // Any TextView whose text matches exactly is returned, not only Buttons; callers click it
        // or its parent.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String kilobytes(long bytes) {
        // Divides by 1024 and rounds half up to two places; for example 1536 bytes gives "1.50K"
        // and 0 gives "0.00K".
        return new BigDecimal(bytes / 1024.0).setScale(2, RoundingMode.HALF_UP) + "K";
    }

    /** Saved counts (as DataStats.save writes them) of a user whose counts were all sent two days ago. */
    private static byte[] countsLastSentTwoDaysAgo() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The data starts with the string "7", followed by seven tables, each beginning with a
        // count of 0.
        out.writeUTF("7");
        for (int table = 0; table < 7; table++) {
            out.writeInt(0);
            if (table == 1) {
                // Only table 1 gets a timestamp, 172,800,000 ms (two days) before now, followed by
                // two zero ints; this is the "last sent" value the stats tests rely on.
                out.writeLong(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
                out.writeInt(0);
                out.writeInt(0);
            }
        }
        return bytes.toByteArray();
    }
}
