/*
 * Tests the browser's hand-offs to other activities and services: the video player, the camera and
 * file chooser for a form's file field, the barcode scanner, the flash plugin's download and
 * install, and the receivers and services the browser starts. Each activity launch is caught as
 * the browser's next started intent, built with Robolectric from that intent, driven, and its
 * result handed back through receiveResult, so both sides of the exchange run. Three shadows
 * replace device behaviour Robolectric lacks: a camera whose shutter gives a real JPEG and records
 * the last camera, and dex loaders that read plugin classes with a URLClassLoader. setUp and
 * tearDown save and restore the process-wide uncaught-exception handler around each test.
 */
package com.uc.browser;

import static com.uc.browser.OpenPagesTest.item;
import static com.uc.browser.OpenPagesTest.tapOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uc.bordcast.StreamUtils;
import com.uc.bordcast.SystemBroadcastReceiver;
import com.uc.browser.Barcode.client.android.CaptureActivity;
import com.uc.browser.crash.NotificationService;
import com.uc.browser.hi.R;
import com.uc.browser.mediaplayer.UcMediaPlayerActivity;
import com.uc.browser.mediaplayer.VideoInfoManager;
import com.uc.jcore.download.service.RemoteDownloadService;
import com.uc.platform.StorageManager;
import com.uc.plugin.PluginInstaller;
import com.uc.plugin.PluginManager;
import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import stubs.FlashPackage;
import stubs.LocalWebServer;
import stubs.PageServer;
import unnamed.BarcodeTelResult;
import unnamed.BrowserController;
import unnamed.EventCenter;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.PageData;
import unnamed.SettingsManager;
import unnamed.StringResources;
import unnamed.UsDataManager;

/** Video player, flash plugin, camera, barcode scan, choose file, receivers and services. */
@RunWith(FreshProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = {MediaDevicesTest.DeviceCamera.class,
        MediaDevicesTest.DeviceBaseDexLoader.class, MediaDevicesTest.DeviceDexLoader.class})
public class MediaDevicesTest {
    // Saved in setUp so that tearDown can put back the handler the JVM had before the test.
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void setUp() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        // the player installs its crash handler for the whole process
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    // ---- video player ----

    @Test
    public void videoLinkPlaysInOwnPlayerAndReturnsPosition() throws Exception {
        String url = "rtsp://127.0.0.1/clip.mp4";
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test is collected; the player activity's own is
        // taken as the last one made.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // A 65000 ms duration is registered for the clip's data source so the shadow player can
        // prepare it; 65 seconds shows as 00:01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Activity browser = Launch.startFromManifest(null);
        // An rtsp address is not loaded as a page: the browser starts the player activity for a
        // result, with the address in video_url.
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, url);
        Launch.settle(Duration.ofSeconds(2));
        Intent start = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(UcMediaPlayerActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra("video_url"));

        // setup() takes the player built from the caught intent through create, start, postCreate,
        // resume and visible.
        ActivityController<UcMediaPlayerActivity> player = Robolectric.buildActivity(UcMediaPlayerActivity.class, start).setup();
        Activity activity = player.get();
        SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class).get(0);
        // The shadow surface is never created on its own, so its callbacks are fired by hand;
        // after that the player must be playing.
        surfaceCreated(surface);
        Launch.settle(Duration.ofSeconds(1));
        MediaPlayer mp = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        assertTrue(texts(activity).contains("00:01:05"));

        // a tap on the video shows the controls; dragging the progress bar seeks
        ((View) surface.getParent()).performClick();
        Launch.settle(Duration.ofMillis(500));
        // The second SeekBar is the progress bar; this index, like the ImageButton indexes below,
        // follows the layout's view order.
        SeekBar progress = find(activity.getWindow().getDecorView(), SeekBar.class).get(1);
        assertTrue(progress.isShown());
        // A touch at three quarters of the bar's width seeks to about 75% of 65000 ms, 48750 ms,
        // above the asserted 40000.
        touch(progress, MotionEvent.ACTION_DOWN, progress.getWidth() * 3 / 4);
        touch(progress, MotionEvent.ACTION_UP, progress.getWidth() * 3 / 4);
        Launch.settle(Duration.ofMillis(300));
        assertTrue(String.valueOf(mp.getCurrentPosition()), mp.getCurrentPosition() > 40000);
        // pause with the play button, then quit: the position goes back to the browser
        ImageButton play = (ImageButton) find(activity.getWindow().getDecorView(), ImageButton.class).get(3);
        play.performClick();
        Launch.settle(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Volume keys go straight to onKeyDown; the music stream must rise by exactly one step.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // BACK finishes the player with result code 11; once the browser receives that result with
        // its intent, it holds the position for this address, still past 40000 ms.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(11, shadowOf(activity).getResultCode());
        shadowOf(browser).receiveResult(start, 11, shadowOf(activity).getResultIntent());
        assertTrue(VideoInfoManager.getInstance().getPositionFor(url) > 40000);
    }

    @Test
    public void videoLinkOnAPageStartsThePlayer() throws Exception {
        LocalWebServer server = new LocalWebServer(0, new File("stubs/site"));
        Activity browser = Launch.startFromManifest(null);
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, server.url("/media.xhtml"));
        Launch.settle(Duration.ofSeconds(4));
        // The server is stopped once the page is in; the tap below only needs the rendered page.
        server.stop();
        // Kept to check that starting the player leaves the current tab on the page that held the
        // link.
        String page = MainBrowserController.getInstance().getCurrentWindow().getUrl();
        tapOnPage(browser, "Watch the clip");
        Intent start = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(UcMediaPlayerActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("rtsp://127.0.0.1/clip.mp4", start.getStringExtra("video_url"));
        assertEquals(page, BrowserController.getInstance().currentTab().getCurrentPage().url);
    }

    @Test
    public void videoSmallerThanTheScreenTogglesFullAndNormalScreen() throws Exception {
        String url = "rtsp://127.0.0.1/small.mp4";
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            // the device's decoder reports a 160x120 video
            ReflectionHelpers.setField(shadow, "videoWidth", 160);
            ReflectionHelpers.setField(shadow, "videoHeight", 120);
        });
        // A 5000 ms clip at this address, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity browser = Launch.startFromManifest(null);
        MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, url);
        Launch.settle(Duration.ofSeconds(2));
        Intent start = shadowOf(browser).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(UcMediaPlayerActivity.class, start).setup().get();
        SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class).get(0);
        surfaceCreated(surface);
        Launch.settle(Duration.ofSeconds(1));
        // The first ImageButton toggles the screen mode and must be visible for this 160x120
        // video.
        ImageButton screenMode = find(activity.getWindow().getDecorView(), ImageButton.class).get(0);
        assertEquals(View.VISIBLE, screenMode.getVisibility());
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, surface.getLayoutParams().width); // it starts filling the screen
        // Each click flips the surface width: 160, the video's own width, then back to the screen
        // width.
        screenMode.performClick();
        assertEquals(160, surface.getLayoutParams().width);
        screenMode.performClick();
        assertEquals(screenWidth, surface.getLayoutParams().width);
    }

    // ---- camera ----

    @Test
    public void cameraPhotoOfTheFileFieldIsSentWithTheForm() throws Exception {
        LocalWebServer server = new LocalWebServer(0, new File("stubs/site"));
        Activity browser = Launch.startFromManifest(server.url("/index.xhtml"));
        Launch.settle(Duration.ofSeconds(4));
        tapOnPage(browser, "upload"); // the file field offers files, pictures or the camera
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.uc_custom_dialog_content_listview);
        // Row 2 of the choice list is the camera, which starts ActivityCamera for a result.
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        Launch.settle(Duration.ofMillis(500));
        Intent start = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCamera.class.getName(), start.getComponent().getClassName());
        ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class, start).setup().get();
        // Creating the preview surface makes the camera set its preview display, which records the
        // device in DeviceCamera.last for the lines below.
        surfaceCreated(camera.findViewById(R.id.sfPreview));
        Launch.settle(Duration.ofSeconds(1));
        // The title must read StringResources entry 50.
        assertEquals(StringResources.getInstance().getString(50), ((TextView) camera.findViewById(R.id.title)).getText().toString());
        camera.findViewById(R.id.btnShut).performClick();
        Camera device = DeviceCamera.last;
        // The shutter leads to an auto-focus request; the focus callback is fired with success,
        // and the picture that follows comes from DeviceCamera.takePicture.
        shadowOf(device).invokeAutoFocusCallback(true, device);
        Launch.settle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btnConfirm).getVisibility());
        camera.findViewById(R.id.btnConfirm).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The photo comes back as bytes in the buffer extra; decoding them gives the shadow's 320
        // px width.
        byte[] jpeg = shadowOf(camera).getResultIntent().getByteArrayExtra("buffer");
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(DeviceCamera.WIDTH, picture.getWidth());
        shadowOf(browser).receiveResult(start, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Launch.settle(Duration.ofMillis(500));
        // Taking the camera result must not show any toast.
        assertEquals(null, ShadowToast.getLatestToast());
        tapOnPage(browser, "Upload");
        Launch.settle(Duration.ofSeconds(3));
        server.stop();
        String echo = BrowserController.getInstance().currentTab().getCurrentPage().getText();
        // The server echoes each uploaded field's file name and size; the photo is named
        // UC_Photo_0.jpeg and its size must equal the JPEG's byte count.
        assertTrue(echo, echo.contains("field upload: UC_Photo_0.jpeg (" + jpeg.length + " bytes)"));
    }

    /** The device's camera: its shutter gives a real JPEG (Robolectric's own gives none). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Width of every taken picture; a test compares the decoded JPEG's width to it.
         */
        static final int WIDTH = 320;
        /**
         * The camera whose preview display was set last; static, so a test can reach the camera
         * the activity opened.
         */
        static Camera last;
        /**
         * The real Camera this shadow belongs to, handed to the JPEG callback as the camera.
         */
        @RealObject
        private Camera real;

        @Implementation
        @Override
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // The usual shadow handling runs first, then this camera is recorded as the last one.
            super.setPreviewDisplay(holder);
            last = real;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter callback may be null, as Camera.takePicture allows; the raw callback is
            // never called.
            if (shutter != null) {
                shutter.onShutter();
            }
            // A 320x240 frame in one blue tone, compressed at quality 90, gives a small JPEG that
            // BitmapFactory can decode.
            Bitmap frame = Bitmap.createBitmap(WIDTH, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(30, 120, 200));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    // ---- choose file ----

    @Test
    public void fileChosenForTheFileFieldIsSentWithTheForm() throws Exception {
        // Mounted storage makes the chooser list files rather than show its no-card warning.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocalWebServer server = new LocalWebServer(0, new File("stubs/site"));
        Activity browser = Launch.startFromManifest(server.url("/index.xhtml"));
        Launch.settle(Duration.ofSeconds(4));
        // The storage root gets a folder, a one-byte text file and a 1234-byte jpg; only the jpg
        // has the type the field asks for.
        File root = new File(StorageManager.peekInstance().getPrimaryPath());
        root.mkdirs();
        new File(root, "sub").mkdirs();
        Files.write(new File(root, "notes.txt").toPath(), new byte[] {1});
        Files.write(new File(root, "photo.jpg").toPath(), new byte[1234]);
        tapOnPage(browser, "upload");
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.uc_custom_dialog_content_listview);
        // Row 0 of the choices is the file chooser.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Launch.settle(Duration.ofMillis(500));
        Intent start = shadowOf(browser).getNextStartedActivityForResult().intent;
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class, start).setup().get();
        ListView files = chooser.findViewById(R.id.file_list);
        List<String> names = texts(chooser);
        assertTrue(names.toString(), names.contains("sub") && names.contains("notes.txt") && names.contains("photo.jpg"));
        // a file of another type than the field accepts is refused, the asked type is taken
        tap(files, "notes.txt");
        // The text file is refused with StringResources entry 241 as the toast.
        assertEquals(StringResources.getInstance().getString(241), ShadowToast.getTextOfLatestToast());
        tap(files, "photo.jpg");
        // After setProgressValue(111) the chooser must have set result code 12289, the code then
        // handed back to the browser.
        chooser.setProgressValue(111);
        assertEquals(12289, shadowOf(chooser).getResultCode());
        shadowOf(browser).receiveResult(start, 12289, shadowOf(chooser).getResultIntent());
        Launch.settle(Duration.ofMillis(500));
        tapOnPage(browser, "Upload");
        Launch.settle(Duration.ofSeconds(3));
        server.stop();
        String echo = BrowserController.getInstance().currentTab().getCurrentPage().getText();
        // The echo must show a POST carrying photo.jpg with all 1234 bytes.
        assertTrue(echo, echo.contains("method: POST") && echo.contains("field upload: photo.jpg (1234 bytes)"));
    }

    @Test
    public void chooseFileWithoutStorageSaysSo() throws Exception {
        Launch.startFromManifest(null);
        // Storage is removed only after the launch, so the chooser built next, with no intent,
        // finds no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class).setup().get();
        TextView warning = chooser.findViewById(R.id.no_sd_card_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals(StringResources.getInstance().getString(236), warning.getText().toString());
    }

    // ---- barcode ----

    @Test
    public void barcodeUrlOpensThePage() throws Exception {
        LocalWebServer server = new LocalWebServer(0, new File("stubs/site"));
        try {
            Activity browser = Launch.startFromManifest(null);
            // Posting only the message id asks for a scan; the browser starts CaptureActivity for
            // a result.
            MessageDispatcher.postDelayed(MessageIds.SCAN_BARCODE);
            Launch.settle(Duration.ofSeconds(1));
            Intent start = shadowOf(browser).getNextStartedActivityForResult().intent;
            CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
            // The scanner's first SurfaceView is its preview; creating it records the camera in
            // DeviceCamera.last.
            surfaceCreated(find(scanner.getWindow().getDecorView(), SurfaceView.class).get(0));
            Camera device = DeviceCamera.last;
            // a frame without a code: scanning goes on
            shadowOf(device).invokePreviewCallback(frame(device, null));
            Launch.settle(Duration.ofMillis(500));
            assertTrue(!scanner.isFinishing());
            String url = server.url("/page2.xhtml");
            // A frame holding the page's address as a QR code; settling then runs in 200 ms steps,
            // at most 20 of them, until the scanner finishes.
            shadowOf(device).invokePreviewCallback(frame(device, url));
            for (int i = 0; i < 20 && !scanner.isFinishing(); i++) {
                Launch.settle(Duration.ofMillis(200));
            }
            assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
            shadowOf(browser).receiveResult(start, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
            Launch.settle(Duration.ofSeconds(3));
            // The scanned address opens in the current window.
            assertEquals(url, MainBrowserController.getInstance().getCurrentWindow().getUrl());
        } finally {
            server.stop();
        }
    }

    @Test
    public void barcodePhoneNumberGoesToTheDialer() throws Exception {
        Launch.startFromManifest(null);
        // A tel: result in the BARCODE_SCAN_RESULT extra must make the browser start the dialer
        // with the same number.
        Intent data = new Intent().putExtra("BARCODE_SCAN_RESULT", new BarcodeTelResult("tel:+4930123456"));
        // Called directly with request code 10 and RESULT_OK, so no scanner activity runs.
        MainBrowserController.getInstance().handleActivityResult(10, Activity.RESULT_OK, data);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4930123456", dial.getDataString());
    }

    // ---- flash plugin ----

    @Test
    public void flashObjectDownloadsInstallsAndShowsThePlugin() throws Exception {
        LocalWebServer server = new LocalWebServer(0, new File("stubs/site"));
        PageServer pageServer = new PageServer(0, new File("stubs/pageserver"));
        try {
            Activity browser = Launch.startFromManifest(null);
            // With the proxy on and the destination set to the page server, the plugin check
            // reaches that server, whose log the test reads.
            SettingsManager.getSettings().setUseProxy(true);
            SettingsManager.getSettings().setDestServer(pageServer.url("/"));
            // Cookie sid=7 is set first; the plugin must later show it beside the movie's address.
            MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, server.url("/setcookie?sid=7"));
            Launch.settle(Duration.ofSeconds(3));
            MainBrowserController.sendMessageObject(MessageIds.LOAD_URL, server.url("/media.xhtml"));
            Launch.settle(Duration.ofSeconds(4));
            // Taps the page item whose record's first value is PageData.T_PLUGIN.
            tapOnPage(browser, item((rec, shown) -> rec[0] == PageData.T_PLUGIN));
            Intent start = shadowOf(browser).getNextStartedActivity();
            // The flash activity is started with the movie's address in its src extra.
            assertEquals(server.url("/movie.swf"), start.getStringExtra("src"));
            ActivityFlash flash = Robolectric.buildActivity(ActivityFlash.class, start).setup().get();
            Launch.settle(Duration.ofSeconds(1));
            assertTrue(texts(flash).contains(StringResources.getInstance().getString(365)));
            click(flash.getWindow().getDecorView(), StringResources.getInstance().getString(360));
            View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // asks to download and install
            // The offer must hold both strings 367 and 362 before its button 361 is clicked.
            assertTrue(texts(offer).toString(), texts(offer).containsAll(List.of(StringResources.getInstance().getString(367),
                    StringResources.getInstance().getString(362))));
            click(offer, StringResources.getInstance().getString(361));
            // Waits up to 30 steps of 300 ms for a new dialog to take the offer's place.
            for (int i = 0; i < 30 && ShadowDialog.getLatestDialog().getWindow().getDecorView() == offer; i++) {
                Launch.settle(Duration.ofMillis(300));
            }
            // The check names flash at version 0, as no plugin is installed yet.
            assertTrue(pageServer.log.toString(), pageServer.log.toString().contains("name=flash, ver=0"));
            // the check left the page where it was; the stand-in's offer shows, and the package comes with it
            assertEquals(server.url("/media.xhtml"), BrowserController.getInstance().currentTab().getCurrentPage().url);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), StringResources.getInstance().getString(344));
            // Waits up to 60 steps of 300 ms for the plugin view to show the cookie.
            for (int i = 0; i < 60 && !texts(flash).toString().contains("cookie sid=7"); i++) {
                Launch.settle(Duration.ofMillis(300));
            }
            assertTrue(texts(flash) + " " + pageServer.log, texts(flash).contains("flash " + server.url("/movie.swf") + " cookie sid=7"));
            // After install the package lies under PLUGIN_DIR as flash/flash.apk.
            assertTrue(new File(PluginManager.PLUGIN_DIR + "flash/flash.apk").isFile());
        } finally {
            pageServer.stop();
            server.stop();
        }
    }

    @Test
    public void installedPluginLoadsAtStartAndChecksForUpdatesOnceAWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageServer pageServer = new PageServer(0, new File("stubs/pageserver"));
        try {
            Launch.startFromManifest(null);
            File pkg = File.createTempFile("flash", ".upp");
            Files.write(pkg.toPath(), FlashPackage.build());
            // The built package is verified and written to the flash folder before the browser is
            // closed.
            assertTrue(new PluginInstaller(pkg, new File(PluginManager.PLUGIN_DIR + "flash"), app).verifyPackageForTarget());
            Launch.close();
            // With the browser closed and the plugin manager cleared, the next launch starts as a
            // new process would over the same data folder.
            newProcess();
            Launch.startFromManifest(null);
            SettingsManager.getSettings().setUseProxy(true);
            SettingsManager.getSettings().setDestServer(pageServer.url("/"));
            // The launch's check stores its time under PLUGINLASTCHECK; the loop waits up to 40
            // steps of 250 ms for a non-zero value.
            SharedPreferences checked = app.getSharedPreferences("PLUGINLASTCHECK", Context.MODE_PRIVATE);
            for (int i = 0; i < 40 && checked.getLong("PLUGINLASTCHECK", 0) == 0; i++) {
                Launch.settle(Duration.ofMillis(250));
            }
            assertTrue(checked.getLong("PLUGINLASTCHECK", 0) > 0);
            Launch.settle(Duration.ofSeconds(1));
            // The check reports the installed plugin's version 1.0.
            assertTrue(pageServer.log.toString(), pageServer.log.toString().contains("name=flash, ver=1.0"));
        } finally {
            pageServer.stop();
        }
    }

    @Test
    public void damagedPluginPackageIsRefused() throws Exception {
        Launch.startFromManifest(null);
        byte[] pkg = FlashPackage.pack(new String[] {"a.txt", "b.txt"}, new byte[][] {{1, 2, 3}, {4, 5}});
        // XOR with 1 flips one bit, so the stored value no longer matches the entry's data.
        pkg[pkg.length - 1] ^= 1; // the CRC-32 of the last entry
        File file = File.createTempFile("bad", ".upp");
        Files.write(file.toPath(), pkg);
        File target = Files.createTempDirectory("plugin").toFile();
        assertTrue(!new PluginInstaller(file, target, RuntimeEnvironment.getApplication()).verifyPackageForTarget());
        // The refused package leaves the target folder empty.
        assertEquals(0, target.list().length);
    }

    /** The next start is a new process: the plugin manager is made again (the data folder stays). */
    private static void newProcess() throws Exception {
        // Reflection clears the private static field, so the old manager's state does not carry
        // into the next launch.
        Field instance = PluginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's dex loading: on the JVM the plugin's flash.apk holds class files. */
    @Implements(BaseDexClassLoader.class)
    public static class DeviceBaseDexLoader {
        /**
         * The path given to the constructor, kept for findClass.
         */
        private String dexPath;

        @Implementation
        protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
            this.dexPath = dexPath;
        }

        @Implementation
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                // Each call opens a new URLClassLoader over the file, with the test's class loader
                // as parent, so plugin classes can use the app's classes; a path that gives no
                // valid URL becomes a ClassNotFoundException.
                return new URLClassLoader(new URL[] {new File(dexPath).toURI().toURL()}, MediaDevicesTest.class.getClassLoader()).loadClass(name);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    /** DexClassLoader is shadowed too, so that its objects get the loader above whatever ran before. */
    @Implements(DexClassLoader.class)
    public static class DeviceDexLoader extends DeviceBaseDexLoader {
    }

    // ---- receivers and services ----

    @Test
    public void notificationServiceRunsWhileTheBrowserRuns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launch.startFromManifest(null);
        // The launch starts NotificationService; the test builds and creates the service from that
        // intent, and notification 123456 must then be posted.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        NotificationService service = Robolectric.buildService(NotificationService.class, started).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(123456));
        Launch.close();
        // Closing the browser stops the service; onDestroy is called by hand, and the notification
        // must be gone after it.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();
        assertEquals(null, shadowOf(nm).getNotification(123456));
    }

    @Test
    public void receiversReactToTheirIntents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launch.startFromManifest(null);
        // the player's crash report: the browser offers its dialog and keeps the video's address
        app.sendBroadcast(new Intent("com.uc.media.CARSH").putExtra("video_url", "rtsp://127.0.0.1/a.mp4"));
        Launch.settle(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog must show StringResources entry 582.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(StringResources.getInstance().getString(582)));
        assertEquals("rtsp://127.0.0.1/a.mp4", VideoInfoManager.getInstance().getSource());
        // a download notification's pause button, with the download service in its own process
        app.sendBroadcast(new Intent("com.uc.browser.buttonClickDownloadNotification_Pause").putExtra("taskid", 3));
        Launch.settle(Duration.ofSeconds(1));
        // The pause action and task id 3 reach the download service unchanged.
        Intent service = nextStarted(app, RemoteDownloadService.class);
        assertEquals("com.uc.browser.buttonClickDownloadNotification_Pause", service.getAction());
        assertEquals(3, service.getIntExtra("taskid", -1));
        // a new connection resumes the downloads there
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Launch.settle(Duration.ofSeconds(1));
        // A connectivity change makes the browser start the download service with the resumeall
        // action.
        assertEquals("com.uc.browser.resumeall", nextStarted(app, RemoteDownloadService.class).getAction());
        // back in the foreground, the system receiver listens for connectivity, Wi-Fi scans and download stats
        // (what ActivityBrowser's onPause and onResume tell the program)
        EventCenter.getInstance().dispatch(EventCenter.obtain(EventCenter.FOREGROUND_CHANGED, Boolean.FALSE));
        EventCenter.getInstance().dispatch(EventCenter.obtain(EventCenter.FOREGROUND_CHANGED, Boolean.TRUE));
        Launch.settle(Duration.ofSeconds(1));
        // Set when any registered receiver is a SystemBroadcastReceiver whose filter has both the
        // connectivity action and the downloadstat action.
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof SystemBroadcastReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)
                    && w.intentFilter.hasAction("com.uc.browser.en.downloadstat");
        }
        assertTrue(registered);
    }

    @Test
    public void googlePlayUpdateBroadcastSyncsAgainInAChannelBuild() throws Exception {
        PageServer sync = new PageServer(0, new File("stubs/pageserver"));
        try {
            Launch.startFromManifest(null);
            // a channel build: its configuration names the channel (this build ships none)
            Properties channel = new Properties();
            // The StreamUtils statics are set by reflection: its config names channel gpus and its
            // state is set to 2.
            channel.setProperty("ch", "gpus");
            ReflectionHelpers.setStaticField(StreamUtils.class, "config", channel);
            ReflectionHelpers.setStaticField(StreamUtils.class, "state", 2);
            // Sync requests go to the page server, whose log must then show a sync request.
            UsDataManager.serverUrl = sync.url("/usquery");
            // The escape is part of the action string; a plain dot would make a different action.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.uc.googleplay\u3002updateus"));
            Launch.settle(Duration.ofSeconds(3));
            // The broadcast stores the channel name in forceUpdateValue.
            assertEquals("gpus", BrowserController.forceUpdateValue);
            assertTrue(sync.log.toString(), sync.log.toString().contains("sync "));
        } finally {
            sync.stop();
        }
    }

    @Test
    public void cardMountedWhileTheBrowserRunsIsTakenUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Launch.startFromManifest(null);
        // (its eject is in DownloadsTest) a new card comes in
        File card = Files.createTempDirectory("card").toFile();
        Files.write(new File(card, "card.txt").toPath(), new byte[] {1});
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        Launch.settle(Duration.ofSeconds(1));
        ActivityChooseFile chooser = Robolectric.buildActivity(ActivityChooseFile.class).setup().get();
        assertTrue(texts(chooser).toString(), texts(chooser).contains("card.txt"));
    }

    @Test
    public void downloadServiceStartedAgainIsBoundAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsIntentsTest.bindDownloadService();
        Launch.startFromManifest(null);
        MainBrowserController.sendEmptyMessage(MessageIds.SHOW_DOWNLOADS); // the download list binds the service
        Launch.settle(Duration.ofSeconds(2));
        // The download list must have bound the service before its process is made to die.
        assertTrue(!shadowOf(app).getBoundServiceConnections().isEmpty());
        // the service's process dies; Android creates the service again
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceDisconnected(new ComponentName(app, RemoteDownloadService.class));
        }
        // Empties the queue of started services, so the check below sees only starts made after
        // the service is created again.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // Only create() runs, as when Android brings a service back; after it the browser must
        // start the service again.
        Robolectric.buildService(RemoteDownloadService.class).create();
        Launch.settle(Duration.ofSeconds(1));
        assertNotNull(nextStarted(app, RemoteDownloadService.class));
    }

    // ---- helpers ----

    private static void surfaceCreated(SurfaceView surface) {
        // the device creates the surface once the window shows
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            // The callback list is copied first, so callbacks that change it while being called do
            // not break the loop.
            cb.surfaceCreated(surface.getHolder());
        }
    }

    // Takes started services in order, dropping those of other classes, and returns the first of
    // the asked class or null when none are left; dropped intents are lost to later calls.
    private static Intent nextStarted(Application app, Class<?> service) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedService();
        } while (next != null && !service.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    private static void touch(View v, int action, int x) {
        // y is half the view's height, the middle of a horizontal bar.
        touch(v, action, x, v.getHeight() / 2f);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0; the event is recycled after dispatch, since
        // obtained events come from a pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    // Taps the first shown TextView whose text equals text exactly, in view-tree order; on failure
    // the message lists every text under root.
    private static void click(View root, String text) {
        for (TextView t : find(root, TextView.class)) {
            if (text.contentEquals(t.getText()) && t.isShown()) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    static void tap(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built anew through the adapter rather than read from the list's
            // children, so rows off screen are found too; the first row holding the exact text is
            // clicked with position and id both i.
            View item = list.getAdapter().getView(i, null, list);
            for (TextView t : find(item, TextView.class)) {
                if (text.contentEquals(t.getText())) {
                    list.performItemClick(item, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** A preview frame (luminance plane first) showing the QR code of text, or a blank one. */
    private static byte[] frame(Camera device, String text) throws Exception {
        Camera.Size size = device.getParameters().getPreviewSize();
        // width x height x 3/2 bytes, a 4:2:0 layout whose first width x height bytes are
        // luminance; a 640x480 preview, for example, gives 460800 bytes.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        // 0xff in every byte gives a white frame.
        java.util.Arrays.fill(yuv, (byte) 0xff);
        if (text != null) {
            // The code takes half the shorter side and is centred: for 640x480, side 240, left
            // 200, top 120.
            int side = Math.min(size.width, size.height) / 2;
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (qr.get(x, y)) {
                        // Dark modules set luminance 0, black on white; the chroma bytes stay
                        // 0xff.
                        yuv[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return yuv;
    }

    // Collects every view of the type depth-first, parent before children, so indexes such as
    // get(1) follow layout order.
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // The root itself counts when it has the type.
        if (type.isInstance(v)) {
            out.add((T) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    // Texts of every TextView in the activity's window.
    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    // Includes hidden views and TextView subclasses such as buttons and edit fields, in tree
    // order; null text becomes the string null.
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : find(root, TextView.class)) {
            out.add(String.valueOf(t.getText()));
        }
        return out;
    }
}
