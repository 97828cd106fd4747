/*
 * Launches the program in Robolectric the way a device would and checks what it shows: the loading
 * screen while the start-up sync waits, then the start page with its widgets, top bar and bottom
 * bar. Before each launch, syncTo uses afterCreate to hook every later activity creation and point
 * the sync at a local port. A closed port makes the sync fail at once, and a port that never
 * answers keeps it waiting. The shown helper walks the view tree to find visible views by type,
 * and assertStartPage builds on it. Unhandled is registered with MessageDispatcher and records the
 * ids of messages that reached it.
 */
package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.uc.browser.hi.R;
import com.uc.browser.homepage.ViewMainBar;
import com.uc.browser.homepage.view.HomeWidget;
import com.uc.browser.init.ViewInitialLoading;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import unnamed.BaseView;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.SettingsManager;
import unnamed.StringResources;
import unnamed.UsDataManager;

/**
 * The program starts from its manifest, shows its loading screen, then the start page with its bars.
 * Each test is a process of its own (FreshProcessRunner): a first start finds no data of other tests.
 */
@RunWith(FreshProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartTest {

    /** Runs the given step each time the activity has been created, before its posted start-up messages run. */
    private static void afterCreate(Runnable step) {
        // The callbacks stay registered for the rest of the process, so the step runs again for
        // each later activity, such as the one started by a second launch.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new AfterCreate(step));
    }

    /** Points the start-up sync at a local port (through UsDataManager's preset server address). */
    private static void syncTo(int port) {
        afterCreate(() -> UsDataManager.serverUrl = "127.0.0.1:" + port + "/usquery");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void firstRunShowsStartPageWithBottomBar() throws Exception {
        // A refused connection lets the sync fail at once, so the start is not held up.
        syncTo(closedPort());
        Activity activity = Launch.startFromManifest(null);
        assertStartPage(activity);
        // The process is fresh, so no settings exist yet and the program sees its first start.
        assertTrue(SettingsManager.isFirstLaunch());
    }

    @Test
    public void loadingScreenShowsWhileTheStartUpSyncGetsNoAnswer() throws Exception {
        Activity activity;
        // The socket is bound but accept is never called. A connection is queued by the system but
        // gets no answer, so the sync keeps waiting and the loading screen stays up.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            syncTo(silent.getLocalPort());
            activity = Launch.startFromManifest(null);
            // get(0) throws if no loading view is shown, which fails the test before any assertion
            // runs.
            View loading = shown(activity.getWindow().getDecorView(), ViewInitialLoading.class).get(0);
            assertEquals(StringResources.getInstance().getString(18),
                    ((TextView) loading.findViewById(R.id.textView3)).getText().toString());
            // While the sync waits, no bottom bar may be visible yet.
            assertTrue(shown(activity.getWindow().getDecorView(), ViewMainBar.class).isEmpty());
        }
        // The server goes away without a word: the sync fails and the start goes on.
        Launch.settle(Duration.ofSeconds(8));
        // The socket has been closed by now, so the waiting connection ends and the start goes on.
        // The eight seconds of settling give it room to reach the start page.
        assertStartPage(activity);
    }

    @Test
    public void secondRunWithTheSameDataReachesStartPage() throws Exception {
        syncTo(closedPort());
        Launch.startFromManifest(null);
        // Only the activity is closed. The same process keeps its settings and the registered
        // afterCreate step, so the second start syncs to the same closed port.
        Launch.close();
        Activity second = Launch.startFromManifest(null);
        assertStartPage(second);
        assertFalse("the settings of the first run are read back", SettingsManager.isFirstLaunch());
    }

    @Test
    public void startUpMessagesReachTheirHandlers() throws Exception {
        syncTo(closedPort());
        Unhandled unhandled = new Unhandled();
        // Registering after each create puts Unhandled into the dispatcher of the activity that is
        // running.
        afterCreate(() -> MessageDispatcher.register(unhandled));
        // A VIEW intent: INIT_FINISHED -> HANDLE_INTENT -> IntentHandler -> OPEN_URL -> the window asks the site for the page.
        try (ServerSocket site = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // After 20 s without a connection, accept throws a SocketTimeoutException. Its text
            // becomes the result, so the test fails with a message instead of hanging.
            site.setSoTimeout(20000);
            // This runs on the common pool, so the accept waits while this thread launches the
            // program.
            CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
                try (Socket client = site.accept()) {
                    // Only the request line is read, for example "GET /index.wml HTTP/1.1".
                    return new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                } catch (IOException e) {
                    return e.toString();
                }
            });
            Launch.startFromManifest("http://127.0.0.1:" + site.getLocalPort() + "/index.wml");
            // get blocks until the site has been asked or the accept has failed. Either string
            // also serves as the failure message.
            assertTrue(request.get(), request.get().startsWith("GET /index.wml HTTP/"));
        }
        for (int id : new int[] {MessageIds.ACTIVITY_CREATED, MessageIds.INIT_RESOURCES, MessageIds.RESOURCES_READY,
                MessageIds.LOADING_DONE, MessageIds.HIDE_LOADING, MessageIds.SHOW_SETUP, MessageIds.CREATE_MAIN_WINDOW,
                MessageIds.LOAD_HOME_PAGE, MessageIds.INIT_TOOLBAR, MessageIds.RESTORE_SESSION, MessageIds.INIT_FINISHED,
                MessageIds.START_SERVICES, MessageIds.HANDLE_INTENT, MessageIds.prepareOpenUrl,
                MessageIds.REFRESH_MAIN, MessageIds.TOOLBAR_CHANGED}) {
            // The message lists every id that reached Unhandled, in arrival order, so a failure
            // shows the whole set.
            assertFalse(unhandled.ids.toString(), unhandled.ids.contains(id));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The start page: its widgets with their names, the address and search bar on top, the bottom bar at the bottom. */
    private static void assertStartPage(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The loading screen must be gone before the start page counts as reached.
        assertTrue(shown(decor, ViewInitialLoading.class).isEmpty());
        List<View> widgets = shown(decor, HomeWidget.class);
        assertFalse(widgets.isEmpty());
        // The first widget in tree order must show at least one sized TextView, which holds its
        // name.
        assertFalse(shown(widgets.get(0), TextView.class).isEmpty());
        // ViewWebSch sits in this package. get(0) throws if the bar is not shown.
        View top = shown(decor, ViewWebSch.class).get(0);
        assertTrue(top.getHeight() > 0);
        View bottomBar = shown(decor, ViewMainBar.class).get(0);
        int[] at = new int[2];
        bottomBar.getLocationInWindow(at);
        assertTrue(bottomBar.getHeight() > 0);
        // The bottom bar must end exactly at the bottom edge of the decor view. If the decor is
        // 640 px high (h640dp at mdpi, one pixel per dp), a bar 50 px high must sit at y 590.
        assertEquals(decor.getHeight(), at[1] + bottomBar.getHeight());
    }

    /** The shown views of the given type under root, with a size. */
    private static List<View> shown(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        // A view counts only if isShown holds for it (it and all its ancestors are visible) and it
        // has been laid out with a width above zero. Views of size zero are skipped.
        if (root.isShown() && type.isInstance(root) && root.getWidth() > 0) {
            out.add(root);
        }
        // The walk goes into children even when the root itself does not match. Its depth-first,
        // pre-order result puts outer views before inner ones, and callers take get(0) from that
        // order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(shown(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** A local port that nothing listens on: a connection to it is refused. */
    static int closedPort() throws Exception {
        // Port 0 lets the system pick a free port. The socket closes on return, so nothing listens
        // there afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** The last receiver, claiming every id: it gets the messages that no handler of the program takes. */
    static final class Unhandled implements BaseView {
        /**
         * Each message that reaches this receiver is added in arrival order, duplicates included.
         */
        final List<Integer> ids = new ArrayList<>();
        /**
         * contains answers true for any id while the list holds no element, so a membership check
         * matches every message id.
         */
        private final ArrayList<Integer> every = new ArrayList<Integer>() {
            @Override
            public boolean contains(Object id) {
                return true;
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Both the posted path and the synchronous path record the id.
            ids.add(msg.what);
        }

        @Override
        public Object handleMessageSync(Message msg) {
            ids.add(msg.what);
            // The synchronous path gives null as its result.
            return null;
        }

        @Override
        public ArrayList getMessageIds() {
            return every;
        }

        @Override
        public void onLayoutModeChanged(byte mode) {
        }

        @Override
        public boolean onCommand(int id) {
            // Returning false reports that the command was not handled.
            return false;
        }
    }

    private static final class AfterCreate implements Application.ActivityLifecycleCallbacks {
        private final Runnable step;

        AfterCreate(Runnable step) {
            this.step = step;
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle state) {
            step.run();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
