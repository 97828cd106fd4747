/*
 * Robolectric tests that drive the browser through synthetic touches, key presses and intents,
 * then check stored settings, toasts, dialogs, scheduled alarms and started or broadcast intents.
 * Each test starts the program with Launch.startFromManifest, acts through the static helpers
 * below, and lets Launch.settle run the program for a few seconds after each step. The helpers
 * find views by type or by exact visible text, searching depth-first from a window's decor view.
 * restart closes and relaunches the program so a test can check that a value was kept. A
 * LocalWebServer over stubs/site is created before and stopped after every test, and tests build
 * page addresses from it with url(path).
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.uc.browser.homepage.ViewMainBar;
import com.uc.jcore.download.service.RemoteDownloadService;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.uc.setting.HeaderGroup;
import com.uc.setting.SettingGroup;
import com.uc.setting.SettingItem;
import com.uc.setting.SettingScreen;
import com.uc.setting.SettingScreenPageView;
import com.uc.setting.ToggleSettingItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import unnamed.MessageDispatcher;
import stubs.LocalWebServer;
import stubs.PageServer;
import unnamed.Browser;
import unnamed.PageData;
import unnamed.SettingsManager;
import unnamed.StringResources;
import unnamed.UserHistoryManager;

/**
 * The settings screens (a change takes effect and is still set after a restart;
 * clear records; reset), the intents IntentHandler takes, quit and restart, the quick panel (browser
 * mode, private browsing, its two commands), share page, send the page to the launcher, page buttons.
 */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsIntentsTest {

    /**
     * Created anew for each test in serve and stopped in stop, so no test sees another's server.
     */
    private LocalWebServer server;

    @Before
    public void serve() throws Exception {
        server = new LocalWebServer(0, new File("stubs/site"));
    }

    @After
    public void stop() {
        server.stop();
    }

    // ---- settings screen -------------------------------------------------------------------

    @Test
    public void settingsTakeEffectAndStaySetAfterRestart() throws Exception {
        // A null address is passed here, unlike the share and page-button tests, which start on a
        // served page.
        Activity activity = Launch.startFromManifest(null);
        openSettings(activity);
        tapRow(activity, "Font size");
        // The font choice is read from the newest dialog, so it must be clicked before any other
        // dialog opens.
        click(ShadowDialog.getLatestDialog(), "Large");
        tapRow(activity, "Page layout");
        click(ShadowDialog.getLatestDialog(), "Standard");
        // The Standard layout shows up as a landscape request, and the same value is checked again
        // after restart to prove it was restored.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tapRow(activity, "Browsing");
        tapRow(activity, "Swipe to go back and forward");
        // Two back presses leave the Browsing subpage and then the settings screen; the null check
        // that follows proves no settings page is left.
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(null, find(activity.getWindow().getDecorView(), SettingScreenPageView.class));

        activity = restart(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        openSettings(activity);
        // A row's toString lists its title and its current value in brackets, as the expected
        // strings show.
        assertEquals("[Font size, Large]", row(activity, "Font size").toString());
        assertEquals("[Page layout, Standard]", row(activity, "Page layout").toString());
        tapRow(activity, "Browsing");
        // One tap earlier switched the swipe option, and it must still read unchecked after the
        // restart.
        assertFalse(((ToggleSettingItem) row(activity, "Swipe to go back and forward")).isChecked());
    }

    @Test
    public void compressPagesRowShowsAndFlipsCompression() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        openSettings(activity);
        tapRow(activity, "Preloading");
        // Compression starts checked, so one tap must clear both the row and the stored
        // getWapCompressTransit value.
        assertTrue(((ToggleSettingItem) row(activity, "Compress pages")).isChecked());
        tapRow(activity, "Compress pages");
        assertFalse(SettingsManager.getSettings().getWapCompressTransit());
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_BACK);
        // Both back presses come before restart, so the settings screen is closed the usual way
        // before the process ends.
        activity = restart(activity);
        openSettings(activity);
        tapRow(activity, "Preloading");
        assertFalse(((ToggleSettingItem) row(activity, "Compress pages")).isChecked());
    }

    /** The disclaimer is the local page lp_disclaimer that the start-up sync stored (a tall screen shows its row). */
    @Test
    @Config(qualifiers = "w360dp-h1200dp-mdpi")
    public void disclaimerRowOpensTheLocalPageTheSyncStored() throws Exception {
        PageData page = tapRowAfterSync("Disclaimer");
        assertEquals("ext:lp:lp_disclaimer", page.url);
        assertTrue(page.getText(), page.getText().contains("Stand-in disclaimer"));
    }

    /** Useful links opens the address of the server parameter advise_menu (getPageUrl), here the stand-in's lp_links. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp-mdpi")
    public void usefulLinksRowOpensThePageTheServerNames() throws Exception {
        PageData page = tapRowAfterSync("Useful links");
        assertEquals("ext:lp:lp_links", page.url);
        assertTrue(page.getText(), page.getText().contains("Stand-in useful links"));
    }

    /** Starts the program with the page server stand-in as its configuration server, taps the settings row; the page shown. */
    private static PageData tapRowAfterSync(String title) throws Exception {
        // The second start argument is this server's root address, so what the program loads at
        // start-up comes from the files under stubs/pageserver.
        PageServer pages = new PageServer(0, new File("stubs/pageserver"));
        Activity activity = Launch.startFromManifest(null, pages.url("/"));
        openSettings(activity);
        tapRow(activity, title);
        // The server is stopped only after tapRow has settled, so the opened page has already been
        // loaded; the page is then read from the current tab.
        pages.stop();
        return Browser.controller.currentTab().getCurrentPage();
    }

    @Test
    public void clearRecordsEmptiesCacheAndCookies() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        // createNewFile must return true, so the file is new and its absence later can only come
        // from clearing.
        File cached = new File(activity.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        // A cookie is seeded so that hasCookies being false afterwards proves that cookies were
        // cleared.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "a=1");
        openSettings(activity);
        tapRow(activity, "Clear records");
        Dialog d = ShadowDialog.getLatestDialog();
        // Cookies is ticked in the same dialog before OK; with these choices the stored
        // clear-option flag is expected to be 3.
        click(d, "Cookies");
        click(d, "OK");
        assertEquals("Records cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals(3, SettingsManager.getSettings().getClearOptionFlag());
    }

    @Test
    public void resetRestoresTheDefaults() throws Exception {
        // The binder is registered before launch, so it is already in place when the program binds
        // to the download service.
        bindDownloadService();
        Activity activity = Launch.startFromManifest(null);
        openSettings(activity);
        tapRow(activity, "Font size");
        // Small is chosen first so the reset has a change to undo; the row then has to read
        // Medium.
        click(ShadowDialog.getLatestDialog(), "Small");
        // Restore defaults is found among the activity's own views, not among the settings rows,
        // so the Activity click helper is used.
        click(activity, "Restore defaults");
        click(ShadowDialog.getLatestDialog(), "OK");
        assertEquals("Settings restored to their defaults", ShadowToast.getTextOfLatestToast());
        assertEquals("[Font size, Medium]", row(activity, "Font size").toString());
        key(activity, KeyEvent.KEYCODE_BACK);
        activity = restart(activity);
        // After the restart the stored font value must be 1, so the reset was saved and not only
        // shown.
        assertEquals(1, SettingsManager.getSettings().getFont());
    }

    // ---- intents (IntentHandler) -------------------------------------------------------------

    @Test
    public void viewAndLoadUrlIntentsOpenThePage() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        // Settings are opened first so the test can check that a VIEW intent also closes the
        // settings screen.
        openSettings(activity);
        newIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/page2.xhtml"))));
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
        assertEquals(null, find(activity.getWindow().getDecorView(), SettingScreenPageView.class));
        // The custom LOADURL action carries its address in the UC_LOADURL extra instead of the
        // intent's data.
        newIntent(activity, new Intent("com.UCMobile.intent.action.LOADURL").putExtra("UC_LOADURL", server.url("/index.xhtml")));
        assertEquals(server.url("/index.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
    }

    @Test
    public void searchIntentOpensTheQueryAndStaleOneIsDropped() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        // The query extra holds a full address, and the program opens it as a page.
        newIntent(activity, new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", server.url("/page2.xhtml")));
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
        // The time_stamp is five seconds old; because the current address stays on page2, such an
        // old search intent is dropped.
        newIntent(activity, new Intent("com.uc.browser.intent.action.WEBSEARCH").putExtra("UC_WEBSEARCH", server.url("/index.xhtml"))
                .putExtra("time_stamp", System.currentTimeMillis() - 5000));
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
    }

    @Test
    public void restartIntentEndsTheProcessAndSchedulesTheStart() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        newIntent(activity, new Intent("com.UCMobile.intent.action.restart"));
        assertTrue(activity.isFinishing());
        // The kill is only recorded once the activity has been closed through Launch.close.
        Launch.close();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent holds the start intent, which must be ACTION_MAIN aimed at
        // ActivityBrowser.
        Intent start = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        assertEquals(ActivityBrowser.class.getName(), start.getComponent().getClassName());
        // The recorded kill is cleared so later wasKilled checks start clean.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void openDownloadListIntentShowsTheDownloads() throws Exception {
        // Without this binding the download list would have no service to reach.
        bindDownloadService();
        Activity activity = Launch.startFromManifest(null);
        newIntent(activity, new Intent("com.uc.browser.openDownloadList"));
        // The download list counts as shown when the text of string resource 423 appears anywhere
        // among the visible views.
        assertTrue(texts(activity.getWindow().getDecorView()).contains(StringResources.getInstance().getString(423)));
    }

    // ---- quick panel, share page, add to the launcher -----------------------------------------

    @Test
    public void quickPanelSwitchesPrivateBrowsingAndViewMode() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        ShortcutDialog panel = openQuickPanel(activity);
        // texts lists the non-empty visible labels in tree order, so this also checks the order of
        // the four areas.
        assertEquals("[Fast mode, Private browsing, Close other windows, Page tools]", texts(panel.getWindow().getDecorView()).toString());
        // Turning private browsing on closes the panel and shows string resource 340 as a toast.
        touchArea(panel, "Private browsing");
        assertFalse(panel.isShowing());
        assertEquals(StringResources.getInstance().getString(340), ShadowToast.getTextOfLatestToast());
        touchArea(openQuickPanel(activity), "Fast mode");
        // Each choice needs its own panel, because a tap closes the panel.
        assertEquals(1, SettingsManager.getSettings().getBrowserMode());
        activity = restart(activity);
        // Private browsing is still on after the restart; turning it off asks for confirmation,
        // and after OK the activity finishes.
        assertTrue(SettingsManager.getSettings().getNoTraceBrowsing());
        touchArea(openQuickPanel(activity), "Private browsing");
        click(ShadowDialog.getLatestDialog(), "OK");
        assertFalse(SettingsManager.getSettings().getNoTraceBrowsing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharePageSendsItsAddress() throws Exception {
        Activity activity = Launch.startFromManifest(server.url("/page2.xhtml"));
        // The share target is registered for this exact intent, ACTION_SEND with text/plain, so
        // the chooser dialog lists Notes.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.notes";
        app.activityInfo.name = "org.example.notes.Share";
        app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        app.nonLocalizedLabel = "Notes";
        // Once this entry is registered, the program's query for share targets returns Notes.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app);
        touchArea(openQuickPanel(activity), "Page tools");
        click(ShadowDialog.getLatestDialog(), "Share page");
        click(ShadowDialog.getLatestDialog(), "Notes");
        // The next started activity must be the chosen target, with the page address somewhere in
        // EXTRA_TEXT.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("org.example.notes.Share", started.getComponent().getClassName());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains(server.url("/page2.xhtml")));
    }

    @Test
    public void pageGoesToTheLauncherAndItsShortcutOpensIt() throws Exception {
        Activity activity = Launch.startFromManifest(server.url("/page2.xhtml"));
        touchArea(openQuickPanel(activity), "Page tools");
        click(ShadowDialog.getLatestDialog(), "Send bookmark");
        click(ShadowDialog.getLatestDialog(), "OK");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken to be the shortcut install.
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        // The shortcut name comes from the page's title.
        assertEquals("Second XHTML Page", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Loading index first means that a later return to page2 can only come from the shortcut
        // intent.
        newIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(server.url("/index.xhtml"))));
        newIntent(activity, shortcut);
        assertEquals(server.url("/page2.xhtml"), MainBrowserController.getInstance().getCurrentUrl());
    }

    // ---- page up/down buttons, quit -----------------------------------------------------------

    @Test
    public void pageButtonsTurnOnFromTheVolumeKeyOptions() throws Exception {
        Activity activity = Launch.startFromManifest(server.url("/page2.xhtml"));
        // Volume down on a page opens the dialog that offers the page up/down buttons.
        key(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, "Show the page up/down buttons");
        click(d, "OK");
        // The choice is stored as page-button state 2 and must appear checked in settings after
        // the restart.
        assertEquals(2, SettingsManager.getSettings().getPageButtonState());
        activity = restart(activity);
        openSettings(activity);
        tapRow(activity, "Browsing");
        tapRow(activity, "Page buttons");
        assertTrue(((ToggleSettingItem) row(activity, "Show the page up/down buttons")).isChecked());
    }

    @Test
    public void quitEndsTheProcessWithoutRestart() throws Exception {
        Activity activity = Launch.startFromManifest(null);
        ViewMainBar bar = find(activity.getWindow().getDecorView(), ViewMainBar.class);
        // Bar item 10045 opens a menu dialog; menu item 305 is then picked from it.
        tap(bar, 10045);
        Launch.settle(Duration.ofSeconds(2));
        menuItem(ShadowDialog.getLatestDialog(), 305);
        assertTrue(activity.isFinishing());
        Launch.close();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        // Unlike the restart intent, this path must schedule no alarm, so the program does not
        // start again.
        assertEquals(null, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    /** Taps the search bar's trailing icon, which drops the quick panel. */
    static ShortcutDialog openQuickPanel(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor is drawn into a throwaway bitmap so its views have been laid out and drawn
        // before their positions are read.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewWebSch bar = find(decor, ViewWebSch.class);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The tap lands half a bar height from the right edge, at the centre of a square trailing
        // icon; for example, with at = (0, 100), width 300 and height 40, x = 280 and y = 120.
        float x = at[0] + bar.getWidth() - bar.getHeight() / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap; the activity routes them by window
        // coordinates.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launch.settle(Duration.ofSeconds(2));
        return (ShortcutDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses and releases the quick panel area with this title. */
    static void touchArea(ShortcutDialog panel, String title) throws Exception {
        // The area is the labelled text's parent, and the touch at (5, 5) is in that area's own
        // coordinates.
        View area = (View) withText(panel.getWindow().getDecorView(), title).getParent();
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Launch.settle(Duration.ofSeconds(3));
    }

    /** The program is running and Android hands it another intent (onNewIntent). */
    static void newIntent(Activity activity, Intent intent) throws Exception {
        // Setting the component to this activity addresses the intent to it, and Instrumentation
        // calls onNewIntent directly, as Android would for an activity that is already running.
        new Instrumentation().callActivityOnNewIntent(activity, intent.setComponent(activity.getComponentName()));
        Launch.settle(Duration.ofSeconds(4));
    }

    /** Closes the activity as Android does (its process ends) and starts the program again from its launcher entry. */
    static Activity restart(Activity activity) throws Exception {
        // The kill has to be recorded, and is then cleared, before the fresh start, so every
        // restart is checked the same way.
        Launch.close();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        return Launch.startFromManifest(null);
    }

    /** The download service runs in its own process; the binding reaches it as Android's would. The service. */
    static RemoteDownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RemoteDownloadService.class);
        // The service is created in the test's process, and its binder is returned for any
        // bindService call on this intent.
        RemoteDownloadService service = Robolectric.buildService(RemoteDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, RemoteDownloadService.class),
                service.onBind(intent));
        return service;
    }

    static void click(Activity activity, String text) throws Exception {
        View v = withText(activity.getWindow().getDecorView(), text);
        // The failure message lists every visible text, which shows the labels that actually
        // exist.
        if (v == null) throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView()));
        v.performClick();
        Launch.settle(Duration.ofSeconds(2));
    }

    static void openSettings(Activity activity) throws Exception {
        ViewMainBar bar = find(activity.getWindow().getDecorView(), ViewMainBar.class);
        tap(bar, 10044); // the bar's settings button
        Launch.settle(Duration.ofSeconds(2));
    }

    /** The settings row with this title on the page on top, and its top within the list. */
    static SettingItem row(Activity activity, String title) {
        // Only the item is returned; rowAt's other two slots are there for tapRow.
        return (SettingItem) rowAt(activity, title)[0];
    }

    /**
     * Returns the item, its top y and the SettingScreen. The top starts at the list's top padding
     * and adds the height of every row before the match, rows inside a HeaderGroup following their
     * header. For example, with padding 8 and two earlier rows of 48, the third row's top is 8 +
     * 48 + 48 = 104. It throws, naming the group, if no row has the title.
     */
    private static Object[] rowAt(Activity activity, String title) {
        List<SettingScreenPageView> pages = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), SettingScreenPageView.class, pages);
        // The last visible page in tree order is treated as the one on top; this fails if no
        // settings page is open.
        SettingScreenPageView page = pages.get(pages.size() - 1);
        SettingGroup group = page.getCurrentGroup();
        int y = StringResources.getInstance().getDimensionPixelSize(com.uc.browser.hi.R.dimen.setting_listview_padding_top);
        for (int i = 0; i < group.getItemCount(); i++) {
            List<SettingItem> rows = new ArrayList<>();
            rows.add(group.getItem(i));
            // The children of a HeaderGroup are counted right after the header, so their heights
            // add to the offset too.
            if (group.getItem(i) instanceof HeaderGroup) {
                for (int j = 0; j < ((HeaderGroup) group.getItem(i)).getItemCount(); j++) rows.add(((HeaderGroup) group.getItem(i)).getItem(j));
            }
            for (SettingItem row : rows) {
                if (title.equals(row.getTitle())) return new Object[] {row, y, find(page, SettingScreen.class)};
                y += row.getHeight();
            }
        }
        throw new AssertionError("no row " + title + " in " + group.getTitle());
    }

    /** Taps the settings row with this title on the page on top, as a finger would. */
    static void tapRow(Activity activity, String title) throws Exception {
        Object[] r = rowAt(activity, title);
        // The centre y is the top plus half the height, so a row at 104 with height 48 gives cy =
        // 128; x stays at 40.
        int cy = (Integer) r[1] + ((SettingItem) r[0]).getHeight() / 2;
        SettingScreen screen = (SettingScreen) r[2];
        long t = SystemClock.uptimeMillis();
        // These coordinates are relative to the SettingScreen, which receives the events directly.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, cy, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, cy, 0));
        Launch.settle(Duration.ofSeconds(2));
    }

    /** Clicks the dialog's list row or button that shows this text. */
    static void click(Dialog d, String text) throws Exception {
        View v = withText(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(d.getWindow().getDecorView()));
        // Walks up the ancestors; if any ancestor sits directly in a ListView, the click goes
        // through performItemClick at that ancestor's position, so the list's item listener fires
        // instead of the text view's own click.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof ListView) {
                ListView list = (ListView) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                Launch.settle(Duration.ofSeconds(2));
                return;
            }
        }
        // If no ListView is found on the way up, as with a dialog button, the view is clicked
        // directly.
        v.performClick();
        Launch.settle(Duration.ofSeconds(2));
    }

    static View withText(View v, String text) {
        // Hidden views and everything below them are skipped; only an exact match of the whole
        // text counts, and the first match in depth-first child order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void key(Activity activity, int code) throws Exception {
        // A down and an up make one full key press, which is what back and volume handling expect.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Launch.settle(Duration.ofSeconds(2));
    }

    static <T> void findAll(View v, Class<T> type, List<T> out) {
        // Invisible groups are still searched, so a visible view inside a hidden parent is
        // collected too.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    static void menuItem(Dialog d, int id) throws Exception {
        // Uses the first ListView in the dialog and casts each adapter item to MenuItem2 to
        // compare its id; the child view at the same index is passed as the clicked view.
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem2) list.getAdapter().getItem(i)).getId() == id) {
                list.performItemClick(list.getChildAt(i), i, id);
                Launch.settle(Duration.ofSeconds(2));
                return;
            }
        }
        // Reached when no adapter item has the requested id.
        throw new AssertionError("no menu item " + id);
    }

    static void tap(ViewMainBar bar, int itemId) {
        // A negative x means the bar does not show the item; the touch lands 4 px right of the
        // reported point.
        Point p = bar.getItemPosition(itemId);
        assertTrue("bar item " + itemId + " visible", p.x >= 0);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x + 4, p.y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x + 4, p.y, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Unlike withText and findAll, visibility is not checked; the first match in depth-first
        // order is returned, or null if there is none.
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
        // Only non-empty texts of visible views are kept, in tree order, and the panel assertion
        // relies on that order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
