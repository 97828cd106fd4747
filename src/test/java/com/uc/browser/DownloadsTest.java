/*
 * Drives the browser's download and file-manager features end to end in Robolectric, against a
 * local web server, and checks the results on the emulated storage, in posted notifications and in
 * list rows. setUp builds the device state (a mounted card with free blocks, a mobile network),
 * starts the server and binds a freshly created download service; tearDown lets held ranges go,
 * stops the server and destroys that service. Each test starts the program through Launch and
 * triggers an action through the entry point the UI would use. It then polls with waitFor, which
 * advances Launch.settle in 200 ms steps until a condition on a notification, row or file holds.
 * The activity and service fields are replaced by restartProgram and startServiceProcess, so
 * helpers always read them after any restart.
 */
package com.uc.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.uc.browser.hi.R;
import com.uc.download.view.DownloadItemView;
import com.uc.jcore.download.service.RemoteDownloadService;
import com.uc.platform.StorageManager;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import stubs.LocalWebServer;
import unnamed.DownloadManager;
import unnamed.RmsDataStore;
import unnamed.SettingsManager;
import unnamed.StringResources;
import unnamed.StringUtil;

/**
 * Downloads and the file manager, each job from the program's start. The download service
 * is reached through its Messenger binding; the test only plays Android's part in creating it.
 */
@RunWith(FreshProcessRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DownloadsTest {
    /**
     * Shared by every helper for system services, string lookups, broadcasts and bound service
     * connections.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalWebServer server;
    /**
     * Replaced by start, restartProgram and the saved-page test; every view lookup goes through
     * whichever activity is current.
     */
    private Activity activity;
    /**
     * The download service bound for the current simulated process; tearDown and restartProgram
     * call onDestroy on it.
     */
    private RemoteDownloadService service;

    @Before
    public void setUp() throws Exception {
        server = new LocalWebServer(0, new File("stubs/site"));
        // The device: a mounted card with free space, on a mobile network (one range per download).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are the block count, free blocks and available blocks, so the whole card
        // counts as free; connectivityChangeRetriesFailedDownloads later sets the free and
        // available counts to zero.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Mobile is the default, which gives one range per download; tests that need three ranges
        // switch to Wi-Fi before calling start.
        network(ConnectivityManager.TYPE_MOBILE);
        startServiceProcess();
    }

    @After
    public void tearDown() {
        // Held ranges are released before stop, so no transfer is left waiting on the server when
        // it shuts down.
        server.release();
        server.stop();
        service.onDestroy();
    }

    /** On Wi-Fi a download takes up to three ranges (DownloadThreads) at once. */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of the given type, which is what decides how many
        // ranges a download takes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** As Android does for android:process=":download": a fresh process creates the service for the binding. */
    private void startServiceProcess() throws Exception {
        // Clears DownloadManager's static instance so the next binding builds a new manager, as a
        // new process would; without this, the state of the previous service's manager would carry
        // over into the new one.
        java.lang.reflect.Field instance = DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The created service is kept so tearDown and restartProgram can destroy it.
        service = SettingsIntentsTest.bindDownloadService();
    }

    // ---- Download a link --------------------------------------------------------------

    @Test
    public void downloadLinkLandsWholeUnderUniqueNameAndOpensFromList() throws Exception {
        // Wi-Fi is set before start so the download is split into three ranges.
        network(ConnectivityManager.TYPE_WIFI);
        start();
        // The download folder is whatever the settings report; the test only pins its last path
        // element.
        File dir = new File(SettingsManager.getSettings().getDownloadDefaultPath());
        assertEquals("UCDownloads", dir.getName());
        dir.mkdirs();
        assertTrue(new File(dir, "held.bin").createNewFile());
        webViewDownload("/held.bin");
        // Picks the first entry of the download dialog's list, then confirms with the positive
        // button.
        chooseItem(0);
        clickPositive();
        // Three ranges: each has its first part on disk before the server lets them go on.
        waitFor(() -> percent("held[1].bin") == 100L * 3 * LocalWebServer.HELD_PART / LocalWebServer.DATA_SIZE);
        // One held request per range proves the download really was split three ways.
        assertEquals(3, server.heldRanges.size());
        server.release();
        waitFor(() -> "100%".equals(notificationProgress("held[1].bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(new File(dir, "held[1].bin").toPath()));
        assertEquals(0, new File(dir, "held.bin").length());

        // The notification's intent opens the download list; tapping the finished row then fires
        // an ACTION_VIEW intent for the file's path.
        tapNotification("held[1].bin");
        tapRow("held[1].bin");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(dir, "held[1].bin").getPath(), view.getData().getPath());
    }

    @Test
    public void extDownloadLinkGoesToTheSaveFlow() throws Exception {
        start();
        // Opens the address input dialog as the program's own message would.
        unnamed.MessageDispatcher.postNow(unnamed.MessageIds.SHOW_ADDRESS_INPUT, 0, 0, null);
        Launch.settle(Duration.ofSeconds(2));
        AddressSearchDialog address = (AddressSearchDialog) ShadowDialog.getLatestDialog();
        address.addressEditText.setText("ext:uc_dw:" + server.url("/big.bin") + "|big.bin");
        // Action code 2 is EditorInfo.IME_ACTION_GO, the same as submitting from the keyboard.
        address.addressEditText.onEditorAction(2);
        Launch.settle(Duration.ofSeconds(2));
        // No dialog choice is made here; the download is expected to run from the address alone.
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("big.bin").toPath()));
    }

    @Test
    public void redirectedDownloadSendsEveryCookieTheRedirectSet() throws Exception {
        start();
        // Content length 0 and text/plain; the redirect's query names cookies a=1 and b=2 and
        // leads to /echo.
        MainBrowserController.getInstance().onDownloadStart(server.url("/redirect?to=/echo&a=1&b=2"), "ua",
                "attachment; filename=\"echo.txt\"", "text/plain", 0);
        Launch.settle(Duration.ofSeconds(2));
        chooseItem(0);
        waitFor(() -> "100%".equals(notificationProgress("echo.txt")));
        String echo = new String(Files.readAllBytes(downloaded("echo.txt").toPath()));
        // The echoed request must carry both cookies, so every cookie from the redirect response
        // reaches the final request.
        assertTrue(echo, echo.contains("<p>cookie: a=1; b=2;"));
    }

    @Test
    public void noStorageCardWarnsInsteadOfDownloading() throws Exception {
        start();
        // The card is removed after start but before the download is requested, so only the
        // download path sees it missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        webViewDownload("/big.bin");
        chooseItem(0);
        // A toast takes the place of the task: no notification is posted and no file is created.
        assertEquals(string(488), ShadowToast.getTextOfLatestToast());
        assertNull(notificationView("big.bin"));
        assertFalse(downloaded("big.bin").exists());
    }

    // ---- Manage the tasks ----------------------------------------------------------------

    @Test
    public void pauseAndResumeFromList() throws Exception {
        start();
        webViewDownload("/held.bin");
        chooseItem(0);
        // Waits until at least some bytes arrived, so the pause happens mid-transfer.
        waitFor(() -> percent("held.bin") > 0);
        tapNotification("held.bin");
        // On a running row a tap pauses it; string 220 is the row status the test waits for.
        tapRow("held.bin");
        waitFor(() -> string(220).equals(rowStatus("held.bin")));
        server.release();
        // Waits until no held connection is open, so the resume must send a new request.
        waitFor(() -> server.heldOpen() == 0);
        // A second tap on the paused row resumes it.
        tapRow("held.bin");
        waitFor(() -> "100%".equals(notificationProgress("held.bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("held.bin").toPath()));
        // Index 1 is the second held request, the one sent on resume; it must not restart at byte
        // 0.
        assertFalse(server.heldRanges.toString(), server.heldRanges.get(1).startsWith("bytes=0-"));
    }

    @Test
    public void pausedDownloadResumesFromItsBytesAfterRestart() throws Exception {
        start();
        webViewDownload("/held.bin");
        chooseItem(0);
        // On mobile there is one range, so this waits for 100 * HELD_PART / DATA_SIZE percent, the
        // point where the server holds it.
        waitFor(() -> percent("held.bin") == 100L * LocalWebServer.HELD_PART / LocalWebServer.DATA_SIZE);
        tapNotification("held.bin");
        tapRow("held.bin");
        waitFor(() -> string(220).equals(rowStatus("held.bin")));
        server.release();
        waitFor(() -> server.heldOpen() == 0);
        // The restart drops the in-memory task; the new activity must reopen the list before the
        // row can be tapped.
        restartProgram();
        openDownloadList();
        tapRow("held.bin");
        waitFor(() -> "100%".equals(notificationProgress("held.bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("held.bin").toPath()));
        // The resumed request must begin exactly at HELD_PART, the number of bytes already on disk
        // before the restart.
        assertTrue(server.heldRanges.toString(), server.heldRanges.get(1).startsWith("bytes=" + LocalWebServer.HELD_PART + "-"));
    }

    @Test
    public void interruptedDownloadResumesWhereItStopped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        start();
        webViewDownload("/held.bin");
        chooseItem(0);
        waitFor(() -> percent("held.bin") == 100L * 3 * LocalWebServer.HELD_PART / LocalWebServer.DATA_SIZE);
        // Counts the held requests made before the cut, so only the requests sent afterwards are
        // checked below.
        int firstRequests = server.heldRanges.size();
        // Drops the open connections mid-transfer, as a broken network would.
        server.cut();
        waitFor(() -> "100%".equals(notificationProgress("held.bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("held.bin").toPath()));
        List<String> resumed = server.heldRanges.subList(firstRequests, server.heldRanges.size());
        assertFalse(resumed.isEmpty());
        for (String range : resumed) {
            // The regex keeps the start offset, so "bytes=4096-8191" gives 4096; every retried
            // range must start past byte 0.
            assertTrue(range, Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1")) > 0);
        }
    }

    @Test
    public void finishedTaskSurvivesRestart() throws Exception {
        start();
        webViewDownload("/big.bin");
        chooseItem(0);
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        restartProgram();
        openDownloadList();
        // After the restart the row's size text must match DATA_SIZE formatted with string 204, so
        // the finished task was reloaded from storage.
        assertEquals(StringUtil.formatSize(LocalWebServer.DATA_SIZE, string(204)), rowSize("big.bin"));
    }

    @Test
    public void downloadProcessRestartsFromTheBackupWhenStoreIsDamaged() throws Exception {
        start();
        webViewDownload("/big.bin");
        chooseItem(0);
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        tapNotification("big.bin");
        // Record store "E" cut off after its header; the download process dies and comes back.
        ByteArrayOutputStream damaged = new ByteArrayOutputStream();
        // Only a UTF header string is written, so the saved main data ends right after its header.
        new DataOutputStream(damaged).writeUTF("com.uc.browser.en.2014.5.16");
        RmsDataStore.saveMainData(damaged.toByteArray());
        // Tells every bound connection that the service went away, as the system does when the
        // download process dies.
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceDisconnected(new ComponentName(app, RemoteDownloadService.class));
        }
        startServiceProcess();
        Launch.settle(Duration.ofSeconds(2));
        // The new manager must still hold exactly one task, and its row must still show the full
        // size, despite the damaged main data.
        assertEquals(1, DownloadManager.peekInstance().getBookmarkList().size());
        assertEquals(StringUtil.formatSize(LocalWebServer.DATA_SIZE, string(204)), rowSize("big.bin"));
    }

    @Test
    public void redownloadFinishedTask() throws Exception {
        start();
        webViewDownload("/big.bin");
        chooseItem(0);
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        Files.write(downloaded("big.bin").toPath(), new byte[1]);
        tapNotification("big.bin");
        // A long press enters edit mode, which shows the bottom bar with the redownload button.
        longPressRow("big.bin");
        activity.findViewById(R.id.download_edit_layout_bottom_redownload_image).performClick();
        Launch.settle(Duration.ofSeconds(1));
        clickPositive();
        waitFor(() -> downloaded("big.bin").length() == LocalWebServer.DATA_SIZE);
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("big.bin").toPath()));
    }

    @Test
    public void finishedTaskDetailsRenameAndDeleteWithFile() throws Exception {
        start();
        webViewDownload("/big.bin");
        chooseItem(0);
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        tapNotification("big.bin");
        editMore("big.bin", R.id.download_edit_more_detail_button);
        // The detail dialog shows string 203 and the file name on two lines.
        assertEquals(string(203) + "\nbig.bin", ((TextView) dialog().findViewById(R.id.file_name)).getText().toString());
        dialog().dismiss();
        editMore("big.bin", R.id.download_edit_more_rename_button);
        ((TextView) dialog().findViewById(R.id.download_dlg_filename)).setText("renamed.bin");
        clickPositive();
        // The rename applies to the file on disk as well as to the task: the new name has the full
        // length and the old one is gone.
        waitFor(() -> downloaded("renamed.bin").length() == LocalWebServer.DATA_SIZE);
        assertFalse(downloaded("big.bin").exists());
        // row throws when no row carries the name, so this confirms the list shows the new name.
        row("renamed.bin");
        longPressRow("renamed.bin");
        activity.findViewById(R.id.download_edit_layout_bottom_delete_image).performClick();
        Launch.settle(Duration.ofSeconds(1));
        ((CheckBox) dialog().findViewById(R.id.if_delete_file)).setChecked(true);
        clickPositive();
        waitFor(() -> !downloaded("renamed.bin").exists());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void deleteAllKeepsFilesWhenNotAsked() throws Exception {
        start();
        webViewDownload("/big.bin");
        chooseItem(0);
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        tapNotification("big.bin");
        // The delete button of the list's own bottom bar, not edit mode; no box is ticked, so the
        // file must stay.
        activity.findViewById(R.id.download_layout_bottom_delete_image).performClick();
        Launch.settle(Duration.ofSeconds(1));
        clickPositive();
        waitFor(() -> rows().isEmpty());
        assertEquals(LocalWebServer.DATA_SIZE, downloaded("big.bin").length());
    }

    @Test
    public void concurrentTaskSettingQueuesTheSecondDownload() throws Exception {
        start();
        // Opens settings, walks two rows to the concurrent-task choice, sets it to 1, then backs
        // out twice to the browser.
        SettingsIntentsTest.openSettings(activity);
        SettingsIntentsTest.tapRow(activity, string(423));
        SettingsIntentsTest.tapRow(activity, string(400));
        SettingsIntentsTest.click(ShadowDialog.getLatestDialog(), "1");
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK);
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK);
        webViewDownload("/held.bin");
        chooseItem(0);
        waitFor(() -> percent("held.bin") > 0);
        // The same address again raises an extra confirmation before the second task is added.
        webViewDownload("/held.bin");
        chooseItem(0);
        clickPositive();                        // the same address again: download it anyway
        tapNotification("held.bin");
        // With one task allowed at a time, the second task shows the waiting status string 228
        // while the first is held.
        assertEquals(string(228), rowStatus("held[1].bin"));
        server.release();
        // Releasing the first task lets the queued one run to the end.
        waitFor(() -> "100%".equals(notificationProgress("held[1].bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("held[1].bin").toPath()));
    }

    // ---- Notification actions --------------------------------------------------------------

    @Test
    public void notificationButtonsPauseAndResume() throws Exception {
        start();
        webViewDownload("/held.bin");
        chooseItem(0);
        waitFor(() -> percent("held.bin") > 0);
        // The notification's own button pauses the task; a second press after the held connection
        // closes resumes it.
        tapNotificationButton("held.bin");
        waitFor(() -> app.getString(R.string.download_paused_text).equals(notificationStatus("held.bin")));
        server.release();
        waitFor(() -> server.heldOpen() == 0);
        tapNotificationButton("held.bin");
        waitFor(() -> "100%".equals(notificationProgress("held.bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("held.bin").toPath()));
    }

    @Test
    public void mediaEjectPausesAllDownloads() throws Exception {
        start();
        webViewDownload("/held.bin");
        chooseItem(0);
        waitFor(() -> percent("held.bin") > 0);
        // An eject broadcast for the storage directory must pause running tasks and show toast
        // 549.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(Environment.getExternalStorageDirectory())));
        waitFor(() -> app.getString(R.string.download_paused_text).equals(notificationStatus("held.bin")));
        assertEquals(string(549), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectivityChangeRetriesFailedDownloads() throws Exception {
        start();
        // Zero free and available blocks make the new download fail for lack of space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        webViewDownload("/big.bin");
        chooseItem(0);
        waitFor(() -> app.getString(R.string.download_notif_failed_text).equals(notificationStatus("big.bin")));
        // Space is restored first; the connectivity broadcast then makes the program retry the
        // failed task.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "100%".equals(notificationProgress("big.bin")));
        assertArrayEquals(LocalWebServer.data(), Files.readAllBytes(downloaded("big.bin").toPath()));
    }

    // ---- The file manager ---------------------------------------------------------------

    @Test
    public void fileManagerBrowsesAndCreatesFolders() throws Exception {
        start();
        // The file manager opens at the storage root the program found at start, so folders made
        // there appear in its first list.
        File root = storageRoot();
        assertTrue(new File(root, "Music").mkdirs());
        openFileManager();
        assertTrue(fileRows().contains("Music"));
        tapFile("Music");
        assertEquals(List.of(string(28)), fileRows());
        newFolder("Docs");
        assertTrue(new File(root, "Music/Docs").isDirectory());
        assertEquals(List.of(string(28), "Docs"), fileRows());
        newFolder("Docs");
        // A duplicate name gives toast 137 and leaves the dialog open for another try.
        assertEquals(string(137), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        // A name of only spaces is refused with toast 467.
        newFolder("  ");
        assertEquals(string(467), ShadowToast.getTextOfLatestToast());
        dialog().dismiss();
        tapFile(string(28));
        assertTrue(fileRows().contains("Music"));
    }

    @Test
    public void fileManagerCopiesMovesRenamesAndDeletes() throws Exception {
        start();
        File root = storageRoot();
        File docs = new File(root, "Docs");
        assertTrue(docs.mkdirs());
        Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, "c.txt").toPath(), "cut".getBytes());
        openFileManager();
        // The first paste keeps the name a.txt; the second finds it taken and writes a(1).txt.
        // Each paste leaves Docs shown, so string 28 goes back up.
        for (String copy : new String[] {"a.txt", "a(1).txt"}) {
            fileMenu("a.txt", 462849);          // copy
            fileMenu("Docs", 458753);           // paste into Docs: the list shows Docs
            waitFor(() -> new File(docs, copy).exists());
            tapFile(string(28));
        }
        assertEquals("hello", new String(Files.readAllBytes(new File(docs, "a(1).txt").toPath())));
        fileMenu("a.txt", 462849);              // copy
        fileMenu("c.txt", 458753);              // paste on a file: into the shown folder
        // The copy lands at the root, where a.txt already exists, so it is named a(1).txt.
        waitFor(() -> new File(root, "a(1).txt").exists());
        fileMenu("c.txt", 462850);              // cut
        fileMenu("Docs", 458753);
        assertFalse(new File(root, "c.txt").exists());
        assertTrue(new File(docs, "c.txt").exists());
        // After the last paste the list shows Docs, so the rename acts on Docs/a(1).txt, not the
        // copy at the root.
        fileMenu("a(1).txt", 462851);           // rename
        ((TextView) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText("b.txt");
        clickPositive();
        assertTrue(new File(docs, "b.txt").exists());
        fileMenu("b.txt", 462855);              // file info
        assertEquals(new File(docs, "b.txt").getPath(), ((TextView) dialog().findViewById(R.id.fileattr_filepath)).getText().toString());
        dialog().dismiss();
        fileMenu("b.txt", 462852);              // delete
        clickPositive();
        assertFalse(new File(docs, "b.txt").exists());
        assertFalse(fileRows().contains("b.txt"));
    }

    @Test
    public void fileManagerOpensFilesByType() throws Exception {
        start();
        File root = storageRoot();
        Files.write(new File(root, "note.txt").toPath(), "hello".getBytes());
        Files.write(new File(root, "clip.mp4").toPath(), new byte[16]);
        openFileManager();
        tapFile("note.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A .txt file opens through ACTION_VIEW with type text/plain and the file's own path.
        assertEquals("text/plain", view.getType());
        assertEquals(new File(root, "note.txt").getPath(), view.getData().getPath());
        tapFile("clip.mp4");
        // A video file goes to the program's own media player activity instead of a generic view
        // intent.
        assertEquals("com.uc.browser.mediaplayer.UcMediaPlayerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- Save the shown page, open it again ---------------------------------------------

    @Test
    public void savedPageOpensFromTheSavedPagesAndTheFileManagerWithoutTheServer() throws Exception {
        // Starts with the server's WML home page already loaded.
        activity = Launch.startFromManifest(server.url("/index.wml"));
        menu(451); // More, Save page
        TextView name = dialog().findViewById(R.id.save_source_name);
        // The save dialog proposes the page title as the file name.
        assertEquals("Local WML Home", name.getText().toString());
        name.setText("my home");
        clickPositive();
        // Pages are saved under Pages/ inside the download folder.
        assertEquals("Saved to " + SettingsManager.getSettings().getDownloadDefaultPath() + "/Pages/", ShadowToast.getTextOfLatestToast());
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK); // the home page can't be saved: there Save page lists the saved pages
        menu(451);
        // From the saved-pages list the entry opens with the .uhtml extension added to the chosen
        // name.
        tapFile("my home.uhtml");
        assertSavedPageShown();
        SettingsIntentsTest.key(activity, KeyEvent.KEYCODE_BACK);
        openFileManager(); // where it was left: Pages/
        tapFile("my home.uhtml");
        assertSavedPageShown();
        // The home page must have been fetched only once, so both openings were served from the
        // saved file.
        assertEquals(server.requested.toString(), 1, java.util.Collections.frequency(server.requested, "/index.wml"));
        // The saved page's link still fetches its own address from the server.
        OpenPagesTest.tapOnPage(activity, "Second page"); // the saved page's link opens its own address
        Launch.settle(Duration.ofSeconds(3));
        String text = unnamed.BrowserController.getInstance().currentTab().getCurrentPage().getText();
        assertTrue(text, text.contains("This is the second page."));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The main menu, its More entry, then the entry with that id. */
    private void menu(int id) throws Exception {
        // Each step reads the latest dialog again, because every pick opens the next menu.
        SettingsIntentsTest.tap(SettingsIntentsTest.find(activity.getWindow().getDecorView(), com.uc.browser.homepage.ViewMainBar.class), 10045);
        Launch.settle(Duration.ofSeconds(2));
        SettingsIntentsTest.menuItem(ShadowDialog.getLatestDialog(), 309);
        SettingsIntentsTest.menuItem(ShadowDialog.getLatestDialog(), id);
    }

    /** The engine's page shows the saved page: its title and its text. */
    private void assertSavedPageShown() throws Exception {
        Launch.settle(Duration.ofSeconds(2));
        WindowUCWeb window = MainBrowserController.getInstance().getCurrentWindow();
        // Both openings must land in the window with isJucActive set, showing the saved title and
        // text.
        assertTrue(window.isJucActive());
        assertEquals("Local WML Home", window.getTitle());
        String text = unnamed.BrowserController.getInstance().currentTab().getCurrentPage().getText();
        assertTrue(text, text.contains("Welcome to the local WML test site."));
    }


    /** What the WebView does for a link it can't show: hands it to the browser's download listener. */
    private void webViewDownload(String path) throws Exception {
        // The file name is the path without its leading slash, so "/big.bin" gives big.bin; the
        // length given is always DATA_SIZE.
        MainBrowserController.getInstance().onDownloadStart(server.url(path), "ua",
                "attachment; filename=\"" + path.substring(1) + "\"", "application/octet-stream", LocalWebServer.DATA_SIZE);
        Launch.settle(Duration.ofSeconds(2));
    }

    /** The program's start, with an empty download folder. */
    private void start() throws Exception {
        activity = Launch.startFromManifest(null);
        // downloaded("") is the download folder itself; listFiles returns null when it does not
        // exist, and then nothing is deleted.
        File[] old = downloaded("").listFiles();
        // Only entries directly inside the folder are deleted.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    /** The program and its download process end (as when the system kills them) and start again. */
    private void restartProgram() throws Exception {
        // Order matters: the program and the old service end and settle before a new service
        // exists, and the activity starts last so it binds to that new service.
        Launch.close();
        service.onDestroy();
        Launch.settle(Duration.ofSeconds(1));
        startServiceProcess();
        activity = Launch.startFromManifest(null);
    }

    /** The program's own "open the download list" intent (the download notification's shortcut). */
    private void openDownloadList() throws Exception {
        // Delivered as a new intent to the running activity, not as a new start.
        new Instrumentation().callActivityOnNewIntent(activity,
                new Intent("com.uc.browser.openDownloadList").setClass(app, ActivityBrowser.class));
        Launch.settle(Duration.ofSeconds(2));
    }

    /** Downloads, then the title bar's file button. */
    private void openFileManager() throws Exception {
        openDownloadList();
        activity.findViewById(R.id.download_layout_title_file_button).performClick();
        Launch.settle(Duration.ofSeconds(2));
    }

    private ListView fileList() {
        // The file list is found by its numeric id and must exist.
        ListView list = activity.findViewById(1048577);
        assertNotNull(list);
        return list;
    }

    private List<String> fileRows() throws Exception {
        // Settles first so the rows reflect the last action; only laid-out children are read, so
        // rows scrolled out of view are not listed.
        Launch.settle(Duration.ofMillis(500));
        List<String> names = new ArrayList<>();
        ListView list = fileList();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        return names;
    }

    private View fileRow(String name) throws Exception {
        // The index among laid-out children is also the one getChildAt takes; a missing name fails
        // with the name as the message.
        int i = fileRows().indexOf(name);
        assertTrue(name, i >= 0);
        return fileList().getChildAt(i);
    }

    private void tapFile(String name) throws Exception {
        View row = fileRow(name);
        // The adapter position is taken from the view, so a scrolled list still reports the right
        // item.
        fileList().performItemClick(row, fileList().getPositionForView(row), 0);
        Launch.settle(Duration.ofSeconds(1));
    }

    /** A long press on the row, then the entry of the popup menu with that id. */
    private void fileMenu(String name, int itemId) throws Exception {
        View row = fileRow(name);
        ListView list = fileList();
        // The long-click listener is called directly, as the list would call it.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        Launch.settle(Duration.ofMillis(500));
        // The popup menu is the first shown ListView in the latest dialog's view tree.
        ListView menu = (ListView) collectFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The menu's adapter items are MenuItems, matched by item id; a missing id fails the
            // test.
            if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
                Launch.settle(Duration.ofSeconds(1));
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private void newFolder(String name) throws Exception {
        activity.findViewById(R.id.file_manager_layout_bottom_new_folder_image).performClick();
        Launch.settle(Duration.ofMillis(500));
        ((TextView) dialog().findViewById(R.id.bookmark_dlg_foldername)).setText(name);
        clickPositive();
    }

    private static <T extends View> T collectFirst(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        // Returns null when no shown view of that type exists; otherwise the first one in
        // depth-first order.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The storage the program found at its start, where the file manager opens. */
    private static File storageRoot() {
        return new File(StorageManager.peekInstance().getPrimaryPath());
    }

    private File downloaded(String name) {
        // An empty name gives the download folder itself, which start uses.
        return new File(SettingsManager.getSettings().getDownloadDefaultPath(), name);
    }

    private static String string(int id) {
        return StringResources.getInstance().getString(id);
    }

    private void tapRow(String name) throws Exception {
        DownloadItemView row = row(name);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Launch.settle(Duration.ofSeconds(1));
    }

    private List<String> rows() {
        List<DownloadItemView> rows = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), DownloadItemView.class, rows);
        List<String> names = new ArrayList<>();
        for (DownloadItemView r : rows) {
            names.add(((TextView) r.findViewById(R.id.download_item_name_text)).getText().toString());
        }
        return names;
    }

    private void longPressRow(String name) throws Exception {
        DownloadItemView row = row(name);
        ListView list = (ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        Launch.settle(Duration.ofSeconds(1));
    }

    /** Edit mode on the task, then the bottom bar's "more" panel and one of its buttons. */
    private void editMore(String name, int button) throws Exception {
        longPressRow(name);
        activity.findViewById(R.id.download_edit_layout_bottom_more_image).performClick();
        Launch.settle(Duration.ofMillis(500));
        activity.findViewById(button).performClick();
        Launch.settle(Duration.ofSeconds(1));
    }

    private String rowStatus(String name) {
        return ((TextView) row(name).findViewById(R.id.download_item_speed_text)).getText().toString();
    }

    private String rowSize(String name) {
        return ((TextView) row(name).findViewById(R.id.download_item_progress_text)).getText().toString();
    }

    private int percent(String name) {
        String p = notificationProgress(name);
        // Strips the percent sign, so "37%" gives 37; -1 when there is no notification keeps
        // checks such as "> 0" false.
        return p == null ? -1 : Integer.parseInt(p.replace("%", ""));
    }

    private static Dialog dialog() {
        // Every dialog helper requires that the latest dialog exists and is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    private static void chooseItem(int index) throws Exception {
        ListView list = dialog().findViewById(R.id.uc_custom_dialog_content_listview);
        // Clicks the entry at that index in the custom dialog's list; the same index is passed as
        // the item id.
        list.performItemClick(list.getChildAt(index), index, index);
        Launch.settle(Duration.ofSeconds(2));
    }

    private static void clickPositive() throws Exception {
        // The left button is the one the tests use as the positive choice.
        dialog().findViewById(R.id.uc_custom_dialog_left_button).performClick();
        Launch.settle(Duration.ofSeconds(2));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 150 rounds of 200 ms, about 30 seconds of settled time, stopping early once the
        // condition holds.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Launch.settle(Duration.ofMillis(200));
        }
        // Checks once more after the loop, so a condition that never became true fails the test.
        assertTrue(done.getAsBoolean());
    }

    private List<View> notificationViews() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<View> views = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Each notification's RemoteViews is inflated into a throwaway FrameLayout so its text
            // views can be read.
            views.add(n.contentView.apply(app, new FrameLayout(app)));
        }
        return views;
    }

    private View notificationView(String name) {
        for (View v : notificationViews()) {
            // Notifications are matched by the task name they show.
            if (name.equals(((TextView) v.findViewById(R.id.downloadTaskName)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The percent the task's notification shows, or null without one. */
    private String notificationProgress(String name) {
        View v = notificationView(name);
        // The downloadSpeedText view holds the percent text.
        return v == null ? null : ((TextView) v.findViewById(R.id.downloadSpeedText)).getText().toString();
    }

    private String notificationStatus(String name) {
        View v = notificationView(name);
        // The downloadRemainingTime view holds the status text, such as paused or failed.
        return v == null ? null : ((TextView) v.findViewById(R.id.downloadRemainingTime)).getText().toString();
    }

    /** The pause / resume button of the task's notification. */
    private void tapNotificationButton(String name) throws Exception {
        View button = notificationView(name).findViewById(R.id.downloadButton);
        // The button must be visible before it is clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Launch.settle(Duration.ofSeconds(1));
    }

    private void tapNotification(String name) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            View v = n.contentView.apply(app, new FrameLayout(app));
            if (name.equals(((TextView) v.findViewById(R.id.downloadTaskName)).getText().toString())) {
                // The notification's saved intent goes to the running activity as a new intent, as
                // a tap would deliver it.
                Intent tap = shadowOf(n.contentIntent).getSavedIntent();
                new Instrumentation().callActivityOnNewIntent(activity, tap);
                Launch.settle(Duration.ofSeconds(2));
                return;
            }
        }
        throw new AssertionError("no notification for " + name);
    }

    private DownloadItemView row(String name) {
        List<DownloadItemView> rows = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), DownloadItemView.class, rows);
        for (DownloadItemView r : rows) {
            if (name.equals(((TextView) r.findViewById(R.id.download_item_name_text)).getText().toString())) {
                return r;
            }
        }
        // Fails with the number of shown rows, which tells an empty list apart from a wrong name.
        throw new AssertionError("no row for " + name + " among " + rows.size());
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        // Only shown views are kept, so rows in hidden layouts are skipped; the walk still
        // descends into their children.
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
