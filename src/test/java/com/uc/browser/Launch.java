package com.uc.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.MessageDispatcher;
import unnamed.SettingsManager;
import unnamed.UsDataManager;

/**
 * The start command (README): Robolectric creates the Application and the launcher activity from the
 * manifest, as Android would, with a VIEW intent when -Durl=... is given; the main looper and the
 * program's own threads run until the screen settles, and the window gets the focus; the window is drawn
 * into target/screen.png.
 * Not part of the normal test run: mvn -q test -Dtest=Launch [-Durl=http://127.0.0.1:PORT/index.wml]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Activity activity = startFromManifest(System.getProperty("url"));
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println(activity.getClass().getName() + (activity.isResumed() ? " is resumed" : " is NOT resumed"));
        File png = screenshot(activity, new File(System.getProperty("screen", "target/screen.png")));
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /** The launcher activity of the manifest, started with the given URL (or none) and run until it settles. */
    public static Activity startFromManifest(String url) throws Exception {
        return startFromManifest(url, System.getProperty("pageserver"));
    }

    /** The same, with the program pointed at the page server stand-in at pageServer (README), or not (null). */
    public static Activity startFromManifest(String url, String pageServer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = launch.getComponent();
        Intent intent = url == null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setComponent(component);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        controller = Robolectric.buildActivity(type, intent);
        String base = pageServer == null || pageServer.endsWith("/") ? pageServer : pageServer + "/";
        if (base == null) {
            controller.setup();
        } else {
            controller.create(); // the configuration sync, before the start-up sync
            UsDataManager.getInstance().reset();
            UsDataManager.serverUrl = base + "usquery";
            controller.start().postCreate(null).resume().visible();
        }
        settle(Duration.ofSeconds(Long.getLong("settle.seconds", 8)));
        if (base != null) {
            // pages, commands and stats, once the start has read the settings
            SettingsManager.getSettings().setUseProxy(true);
            SettingsManager.getSettings().setDestServer(base);
        }
        // The window shown gets the focus, as a device gives it to the resumed activity's window.
        controller.windowFocusChanged(true);
        settle(Duration.ofSeconds(1));
        return controller.get();
    }

    /** The activity last started by startFromManifest. */
    private static ActivityController<? extends Activity> controller;

    /**
     * Ends the last started activity as Android does when the user leaves it: pause, stop, destroy. The
     * program's onDestroy ends by killing its process (killApp), which Robolectric does not do; the messages
     * the program left queued are dropped here as that would drop them.
     */
    public static void close() {
        controller.pause().stop().destroy();
        MessageDispatcher.getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * Runs the main looper, and gives the program's background threads time, until nothing is left to do:
     * the looper is idle and no thread of the program is running its code (a loader still connecting or
     * reading counts as running), or max has passed.
     */
    public static void settle(Duration max) throws InterruptedException {
        long end = System.nanoTime() + max.toNanos();
        int quiet = 0;
        while (System.nanoTime() < end && quiet < 10) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || programThreadRunning();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    /** True while a thread other than the caller runs (not waits or sleeps) with the program's code on its stack. */
    static boolean programThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.uc.") || frame.getClassName().startsWith("unnamed.")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static File screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
