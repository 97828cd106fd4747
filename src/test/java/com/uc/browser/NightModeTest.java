/*
 * Drives night mode through the main menu on a freshly launched program and checks the result in
 * two ways: by drawing the home page into a bitmap and by reading the window's brightness
 * attribute. Each test's setup first puts 200 into the system brightness, then points the
 * configuration's night skin address at the local page server. toggleNightMode opens the menu and
 * taps its mode icon, and background samples one pixel of the drawn screen. Tests that toggle
 * twice, or go on to the settings, close the shown dialogs in between.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import com.uc.browser.homepage.ViewMainBar;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.PageServer;
import unnamed.RequestBuilder;
import unnamed.SettingsManager;
import unnamed.StringResources;

/**
 * Night mode from the menu's icon row, with the night skin night.uct fetched from the page server stand-in,
 * and the night brightness.
 */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NightModeTest {
    private PageServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // server.url() builds the addresses used below, so the server must exist before the skin
        // link is applied.
        server = new PageServer(0, new File("stubs/pageserver"));
        // The device's own screen brightness, which night mode off returns to.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", 200);
        activity = Launch.startFromManifest(null);
        // Dialogs shown at launch are dismissed so that the menu opened later is the latest dialog
        // that toggleNightMode reads.
        closeDialogs();
        // The server parameter of the configuration sync that gives the night skin's address.
        RequestBuilder.getInstance().applyConfig("nighttheme_dwlink", server.url("/night.uct"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void nightModeFetchesTheSkinDarkensTheScreenAndStaysAfterRestart() throws Exception {
        // In the day skin the sampled pixel's red channel is above 0xc0 (192); in night mode it
        // must fall below 0x40 (64).
        assertTrue(Color.red(background()) > 0xc0);
        toggleNightMode();
        assertEquals("Downloading the night skin, please wait…", ShadowToast.getTextOfLatestToast());
        assertTrue(server.log.contains("get /night.uct"));
        assertTrue(StringResources.hasFile("night.uct"));
        assertTrue(Color.red(background()) < 0x40);
        // Window brightness is a fraction from 0 to 1: 50/255 ≈ 0.196, checked to within 0.001.
        assertEquals(50 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(SettingsIntentsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Brightness"));

        // After a restart, both the dark colour and the night brightness are checked again on the
        // new activity, so both must come back from what was stored.
        activity = SettingsIntentsTest.restart(activity);
        assertTrue(Color.red(background()) < 0x40);
        assertEquals(50 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void nightModeOffRestoresTheDayColoursAndBrightness() throws Exception {
        toggleNightMode();
        // Dismisses the dialog the first toggle leaves, so the second toggle starts from the bare
        // home page.
        closeDialogs();
        toggleNightMode();
        assertTrue(Color.red(background()) > 0xc0);
        // 200/255 ≈ 0.784, the system brightness put in by start().
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertFalse(SettingsManager.getSettings().getNightMode());
    }

    @Test
    public void nightBrightnessSettingSetsTheWindowBrightness() throws Exception {
        toggleNightMode();
        closeDialogs();
        SettingsIntentsTest.openSettings(activity);
        SettingsIntentsTest.tapRow(activity, "Night brightness");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Moving the bar to 75 must change the window at once, before OK, to 100/255; OK then
        // stores 100 as the setting.
        SettingsIntentsTest.find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(75);
        assertEquals(100 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        SettingsIntentsTest.click(dialog, "OK");
        assertEquals(100, SettingsManager.getSettings().getBrightness());
    }

    @Test
    public void aSkinTheStandInLacksIsReportedAndTheDaySkinStays() throws Exception {
        // Points the skin link at a path the server has no file for, so the download fails and
        // night mode must stay off.
        RequestBuilder.getInstance().applyConfig("nighttheme_dwlink", server.url("/none.uct"));
        toggleNightMode();
        assertEquals("The night skin could not be downloaded", ShadowToast.getTextOfLatestToast());
        assertTrue(Color.red(background()) > 0xc0);
        assertFalse(SettingsManager.getSettings().getNightMode());
    }

    /** Taps the night mode icon in the main menu's icon row. */
    private void toggleNightMode() throws Exception {
        // Opens the menu, waits 2 s for it to show, clicks the mode icon in the dialog it opened,
        // then waits 4 s for the skin download and the redraw.
        SettingsIntentsTest.tap(SettingsIntentsTest.find(activity.getWindow().getDecorView(), ViewMainBar.class), 10045);
        Launch.settle(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(com.uc.browser.hi.R.id.menu_icon_modetype).performClick();
        Launch.settle(Duration.ofSeconds(4));
    }

    private static void closeDialogs() {
        // Dismisses every dialog Robolectric has recorded as shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /** The colour of the home page below its widgets, as the screen shows it. */
    private int background() {
        View decor = activity.getWindow().getDecorView();
        // Draws the whole decor view into an ARGB bitmap of its size and samples the point at half
        // its width and three quarters of its height: for a 360x640 decor that is (180, 480).
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        return bmp.getPixel(decor.getWidth() / 2, decor.getHeight() * 3 / 4);
    }
}
