/*
 * Drives the browser's main activity: it keeps the list of page windows and the browser view with
 * its main bar, full-screen bar and progress bars. It turns dispatcher messages, key presses,
 * context-menu picks, window events and activity results into page loads, dialogs and setting
 * changes. Most behaviour sits behind message ids registered in the constructor and handled in
 * handleMessage or handleMessageSync, and the static send* helpers let any code post those
 * messages. The views and the window list exist only after INIT_VIEWS has run, so many methods
 * test browserView, mainBar, fullScreenBar or windowManager for null, and getCurrentWindow returns
 * null until then. Typed text reaches a window through loadUrl, which runs resolveUrl and then
 * either handles a special UrlAction here or hands it to the window. initialize registers
 * receivers, the wake lock and session work; exitApp runs release once, and destroy drops the
 * static instance.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.bordcast.SystemBroadcastReceiver;
import com.uc.browser.Barcode.client.android.CaptureActivity;
import com.uc.browser.homepage.ViewMainBar;
import com.uc.platform.MediaEjectReceiver;
import com.uc.widget.UCCustomProgressBar;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import unnamed.WebResCache;
import unnamed.StringUtil;
import unnamed.RmsDataStore;
import unnamed.BrowserSettingsHolder;
import unnamed.TrafficSaveStats;
import unnamed.BrowserController;
import unnamed.PageData;
import unnamed.BaseCallback;
import unnamed.BrowserSessionManager;
import unnamed.LanguageManager;
import unnamed.LanguageSettings;
import unnamed.StringResources;
import unnamed.NotificationQueue;
import unnamed.FileUtils;
import unnamed.ToolbarScrollController;
import unnamed.CustomDialog2;
import unnamed.FileOpener;
import unnamed.BitmapDecoder;
import unnamed.NetworkInfo2;

/**
 * Registered as a DownloadListener, so downloads started in a page arrive in onDownloadStart. The
 * window callbacks (attachWebView, loadInWebView, handleTouch and the rest) and onEvent come
 * through the two implemented interfaces.
 */
public final class MainBrowserController extends unnamed.BaseWindowHandler
        implements DownloadListener, unnamed.WindowEventListener, unnamed.BrowserView2 {
    /**
     * Set by the constructor and cleared by destroy, so getInstance returns null before
     * construction and after destroy. activateWindow also reaches its progress helpers through
     * this field rather than through this.
     */
    private static MainBrowserController instance;
    public static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(-1, -1, 51);
    /**
     * Built once when the class loads, from the string table as it stands then, so a later
     * language switch does not change it.
     */
    static final String titleSuffix = " -- " + StringResources.getInstance().getString(469);
    // Per market scheme: 0 = show an error toast, 1 = open through the "ext:e:" prefix
    private static int[] keyActionModes;
    private ViewPageUpDownButton pageUpDownButton;
    private PageTopBottomButton pageTopBottomButton;
    private ProgressDialog loadingDialog;
    private MultiWindowDialog windowListDialog;
    /**
     * A link URL stashed by the context-menu items for bookmark and page attributes. showPageAttrs
     * falls back to it when the window reports no focused link, and clears it after that one use.
     */
    private String pendingUrl;
    /**
     * Time of the last accepted CHOOSE_FILE request. Requests that arrive less than 500 ms after
     * it are dropped, so a double tap opens only one chooser.
     */
    private long lastActionTime;
    /**
     * Created in initialize with a PendingIntent that reopens ActivityBrowser. release clears it.
     */
    public NotificationQueue notificationHelper;
    private Activity hostActivity;
    private SearchEngineDialog menuDialog;
    private AddressSearchDialog contextMenuDialog;
    /**
     * Created in INIT_VIEWS and set to null by release. Methods that use it without a null check
     * must therefore run between those two points.
     */
    private WindowUCWebList windowManager;
    private FrameLayout rootFrame;
    private RelativeLayout mainLayout;
    private RelativeLayout bottomButtonLayout;
    private RelativeLayout contentLayout;
    /**
     * The view that holds the current window. getCurrentWindow reads through it, so while this
     * field is null there is no current window.
     */
    BrowserView browserView;
    private ViewMainBar mainBar;
    private String currentUrl;
    /**
     * The menu dialog. It is minimized, hidden or shown from several paths; exitApp dismisses it
     * and sets it to null.
     */
    MenuDialog statusBarController;
    /**
     * Exists only while full screen is on: addFullScreenBar creates it and removeFullScreenBar
     * drops it. Many callers test it for null to tell which bar layout is in use.
     */
    private ViewControlBarFullScreen fullScreenBar;
    /**
     * Created in initialize. onEvent acquires it when the app goes to the background while the
     * current window is still loading. It is released on return to the foreground, by the delayed
     * RELEASE_WAKE_LOCK message, or in release.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Either 0 or 1. It counts the first back press toward the double-press exit in handleKeyDown,
     * and every loadUrl call resets it to 0.
     */
    public int backPressCount = 0;
    private long lastBackPressTime = 0L;
    /**
     * A single scroll controller shared by all bars. INIT_VIEWS gives it the control bar, search
     * view and progress bar, and addFullScreenBar gives it the full-screen bar's views. Later
     * calls then go through it to show, hide and offset the bars.
     */
    ToolbarScrollController toolbarController = new ToolbarScrollController();
    /**
     * Set when the app leaves the foreground. The next foreground event does its resume work only
     * if this flag is set, and clears it.
     */
    private boolean paused = false;
    /**
     * Floating edit box for page inputs. SHOW_INPUT_BOX creates it on first use and adds it to
     * rootFrame.
     */
    DriftEditTextForRelativeLayout inputBox = null;
    /**
     * Set when a network connect or refresh starts. While no page is loading, the next back key
     * clears it and stops the window instead of navigating back.
     */
    private boolean loadingPending = false;
    /**
     * Set to 2 or 3 each time a CHOOSE_FILE list dialog opens; 3 means the list was filtered.
     */
    int dialogType = 0;
    /**
     * Starts at 0. updateNetworkState sets it to 1 after it sees Wi-Fi and to 2 otherwise, so
     * image settings are applied only when the state changes.
     */
    private int networkState = 0;
    private boolean wifiConnected = false;
    /**
     * Set on menu key down. On the matching key up, the main bar gets the key only if the down was
     * seen here.
     */
    private boolean menuKeyDown = false;
    /**
     * True from the moment the platform notice dialog is shown until resetPendingNavigation clears
     * it. Meanwhile showChoiceDialog parks its dialog in deferredDialog instead of showing it.
     */
    boolean noticeShowing = false;
    /**
     * At most one upgrade dialog waits here. showDeferredDialog shows it and empties the slot.
     */
    Dialog deferredDialog = null;
    /**
     * The non-cancelable dialog of SHOW_PROGRESS_MESSAGE. Only one is kept: a new message
     * dismisses the previous dialog before it replaces it.
     */
    private Dialog progressDialog = null;
    /**
     * Added to BrowserSessionManager when a session starts or the network connects or refreshes.
     * loadUrl also hands it JS bridge messages.
     */
    private BaseCallback sessionCallback = new BrowserHostCallback(this);
    /**
     * -1 means no limit. CHOOSE_FILE sets it, and the image-pick result (request 9) checks the
     * chosen file against it.
     */
    private int fileMaxSize = -1;
    /**
     * File type filter remembered from CHOOSE_FILE and passed to ActivityChooseFile.isAcceptedFile
     * when a picked image returns.
     */
    private String fileTypeFilter = null;
    /**
     * When true, release wipes the cache and history instead of pausing session loading.
     * setVisibleFlag is what sets it.
     */
    boolean clearDataOnExit = false;
    /**
     * The format handed to saveFile when an image is saved from the context menu. It is 1 for
     * names kept as or forced to a JPEG extension, and 0 for png.
     */
    private byte imageFormat = 0;
    /**
     * Answered once when request 11 returns, with the picked Uri or null, and then cleared.
     */
    ValueCallback uploadCallback = null;
    /**
     * Built once in initialize and registered with MediaEjectReceiver; release removes it.
     */
    private unnamed.BrowserView2 mediaEjectListener = null;
    /**
     * The system brightness read in initialize. restoreBrightness applies it back to the window.
     */
    private int systemBrightness = 0;
    private StringResources resources;
    /**
     * The activity this controller serves. destroy sets it to null, after which getContext returns
     * null.
     */
    ActivityBrowser browserActivity;

    static {
        // The returned string is not kept.
        StringResources.getInstance().getString(470);
        // Entries 0 and 1 show the error toast and entry 2 rewrites the text to an ext:e: URL;
        // resolveUrl reads no entry beyond index 2.
        keyActionModes = new int[]{0, 0, 1};
    }

    /**
     * Returns the controller set by the most recent constructor call, or null before construction
     * and after destroy.
     */
    public static MainBrowserController getInstance() {
        return instance;
    }

    /**
     * Opens url in a new foreground window, then hides the page up/down button if one exists.
     */
    private void loadUrlInNewTab(String url) {
        loadUrlInWindow(0, url);
        updatePageUpDownButton(false);
    }

    /**
     * Every new window starts on the start page unless the requested url is itself ext:startpage,
     * so that page is not loaded twice. The callers load the real url afterwards.
     */
    private WindowUCWeb createWindow(String url) {
        WindowUCWeb newWindow = new WindowUCWeb(context);
        newWindow.setCallBack(this);
        if (!"ext:startpage".equals(url)) {
            newWindow.loadUrlAction(new UrlAction("ext:startpage"));
        }
        return newWindow;
    }

    /**
     * Keeps the activity title and the toolbar title in step.
     */
    private void updatePageTitle(String title) {
        if (browserActivity != null) {
            browserActivity.setTitle(title);
        }
        setTitleText(title);
    }

    /**
     * The url must parse as a java.net.URI; a syntax error drops the request without notice.
     * BrowserSessionManager.openUri decides what happens next. On false a toast is shown. On true
     * the two reader messages are posted and ext:readpage: plus the url opens in a new window.
     */
    private void openReaderPage(String url) {
        try {
            URI uri = new URI(url);
            BrowserSessionManager.getInstance();
            if (!BrowserSessionManager.openUri(uri)) {
                Toast.makeText(browserActivity, StringResources.getInstance().getString(347), 0).show();
            } else {
                sendEmptyMessage(unnamed.MessageIds.READER_PREPARE);
                sendEmptyMessage(unnamed.MessageIds.READER_HIDE_PANELS);
                loadUrlInNewTab("ext:readpage:" + url);
            }
        } catch (URISyntaxException e) {
        }
    }

    /**
     * Values from 0 to 9 leave the window untouched and return -1. Accepted values are divided by
     * 255 and written to the window's screenBrightness: 255 gives 1.0 and 128 about 0.502. Values
     * above 255 are also rejected with -1.
     */
    public static float setScreenBrightness(Activity activity, int brightness) {
        float value = -1f;
        if ((brightness < 0 || brightness >= 10) && brightness <= 255) {
            value = (float) brightness / 255f;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = value;
            activity.getWindow().setAttributes(lp);
        }
        return value;
    }

    /**
     * Builds the brightness dialog. The seek bar shows the stored brightness minus 25, so a stored
     * 125 starts the thumb at 100 and a stored 25 at 0; its maximum comes from
     * SettingsManager.getMaxBrightness. Settings are saved while the dialog is built, before the
     * user moves anything. The confirm listener receives the bar itself.
     */
    public static Dialog createNightModeDialog(Context context) {
        View view;
        SeekBar seekBar;
        StringResources resources = StringResources.getInstance();
        CustomDialog2 dialog = new CustomDialog2(context);
        dialog.setTitle(StringResources.getInstance().getString(168));
        dialog.setIcon(resources.getDrawable(10064));
        view = View.inflate(context, com.uc.browser.hi.R.layout.uc_custom_dialog_night_mode, null);
        ImageView leftIcon = (ImageView) view
                .findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_night_mode_brightness_left_icon);
        leftIcon.setImageDrawable(resources.getDrawable(10055));
        ImageView rightIcon = (ImageView) view
                .findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_night_mode_brightness_right_icon);
        rightIcon.setImageDrawable(resources.getDrawable(10056));
        seekBar = (SeekBar) view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_night_mode_brightness_seekbar);
        unnamed.SettingsManager.getInstance();
        seekBar.setMax(unnamed.SettingsManager.getMaxBrightness());
        seekBar.setThumbOffset(1);
        seekBar.setProgress(unnamed.SettingsManager.getSettings().getBrightness() - 25);
        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(context));
        dialog.setPositiveButton(StringResources.getInstance().getString(344), new SeekBarConfirmListener(seekBar));
        dialog.setNegativeButton(StringResources.getInstance().getString(43), new CancelClickListener());
        dialog.setCustomView(view);
        unnamed.SettingsManager.getInstance().save();
        return dialog;
    }

    /**
     * Back from the base handler always exits without a restart.
     */
    protected final void onBackCommand() {
        exitApp(false);
    }

    /**
     * The static send* and queryMessage helpers are thin forwards to MessageDispatcher. They
     * differ only in which dispatcher call they use and which argument slots they fill; for
     * example, sendMessageObject posts with arg1 and arg2 both 0.
     */
    public static void sendMessageWithObject(int messageType, int arg1, int arg2, Object param) {
        unnamed.MessageDispatcher.postNow(messageType, arg1, arg2, param);
    }

    public static void sendMessageWithLong(int messageType, int arg1, long delayMs) {
        unnamed.MessageDispatcher.postWithDelay(messageType, arg1, delayMs);
    }

    public static void sendMessageWithArg(int messageType, int arg1, Object param) {
        unnamed.MessageDispatcher.postNow(messageType, arg1, 0, param);
    }

    public static void sendMessageDelayed(int messageId, long delayMs) {
        unnamed.MessageDispatcher.postAfter(messageId, delayMs);
    }

    public static void sendMessageObject(int messageId, Object param) {
        unnamed.MessageDispatcher.postNow(messageId, 0, 0, param);
    }

    public static void sendEmptyMessage(int messageId) {
        unnamed.MessageDispatcher.postDelayed(messageId);
    }

    /**
     * Returns whatever MessageDispatcher.sendAndWait returns for the message, so callers can read
     * a value back rather than only post.
     */
    public static Object queryMessage(int messageType, Object param) {
        return unnamed.MessageDispatcher.sendAndWait(messageType, param);
    }

    public static Object queryMessage(int messageType) {
        return unnamed.MessageDispatcher.sendWhat(messageType);
    }

    /**
     * Cancels queued messages with this id. releaseWakeLock uses it to drop the pending timeout.
     */
    static void removeMessage(int id) {
        unnamed.MessageDispatcher.cancelMessages(id);
    }

    // Statistics bucket for total memory (MB)
    static void recordMemoryBucket(long bytes) {
        // Integer division truncates, and the chain records the first bound the value falls under.
        // For example, 350,000,000 bytes is 333 MB, which is under 350, so it records mem03.
        long megabytes = bytes / 1024L / 1024L;
        if (megabytes < 50L) {
            unnamed.StatCollector.recordSecondary("mem011");
        } else if (megabytes < 100L) {
            unnamed.StatCollector.recordSecondary("mem012");
        } else if (megabytes < 200L) {
            unnamed.StatCollector.recordSecondary("mem013");
        } else if (megabytes < 300L) {
            unnamed.StatCollector.recordSecondary("mem02");
        } else if (megabytes < 350L) {
            unnamed.StatCollector.recordSecondary("mem03");
        } else if (megabytes < 400L) {
            unnamed.StatCollector.recordSecondary("mem04");
        } else if (megabytes < 500L) {
            unnamed.StatCollector.recordSecondary("mem05");
        } else if (megabytes < 700L) {
            unnamed.StatCollector.recordSecondary("mem06");
        } else if (megabytes < 1500L) {
            unnamed.StatCollector.recordSecondary("mem07");
        } else if (megabytes < 2000L) {
            unnamed.StatCollector.recordSecondary("mem08");
        } else {
            unnamed.StatCollector.recordSecondary("mem09");
        }
    }

    /**
     * Sends text straight to one named component. Both the package and the class name must be
     * non-empty or nothing happens, and an exception from starting the activity is swallowed.
     */
    static void shareVia(MainBrowserController controller, String subject, String text, String packageName,
            String className) {
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.setClassName(packageName, className);
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            intent.setFlags(268435456);
            try {
                controller.browserActivity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the bitmap unchanged.
     */
    static Bitmap getShortcutIcon(Bitmap bitmap) {
        return bitmap;
    }

    static void recordQuickStat(int first, int second) {
        // The statistic key is qfbl, then first, an underscore and second: (2, 5) records qfbl2_5.
        unnamed.StatCollector.recordSecondary("qfbl" + first + "_" + second);
    }

    static void recordHeapBucket(long bytes) {
        // Same truncating conversion as the other buckets: 48 MB is not under 32 but is under 64,
        // so it records q37.
        long megabytes = bytes / 1024L / 1024L;
        if (megabytes < 32L) {
            unnamed.StatCollector.recordSecondary("q36");
        } else if (megabytes < 64L) {
            unnamed.StatCollector.recordSecondary("q37");
        } else if (megabytes < 128L) {
            unnamed.StatCollector.recordSecondary("q38");
        } else {
            unnamed.StatCollector.recordSecondary("q39");
        }
    }

    static void recordRamBucket(long bytes) {
        // Steps are mostly 128 MB wide: 600 MB is not under 512 but is under 640, so it records
        // q55.
        long megabytes = bytes / 1024L / 1024L;
        if (megabytes < 128L) {
            unnamed.StatCollector.recordSecondary("q51");
        } else if (megabytes < 256L) {
            unnamed.StatCollector.recordSecondary("q52");
        } else if (megabytes < 384L) {
            unnamed.StatCollector.recordSecondary("q53");
        } else if (megabytes < 512L) {
            unnamed.StatCollector.recordSecondary("q54");
        } else if (megabytes < 640L) {
            unnamed.StatCollector.recordSecondary("q55");
        } else if (megabytes < 768L) {
            unnamed.StatCollector.recordSecondary("q56");
        } else if (megabytes < 896L) {
            unnamed.StatCollector.recordSecondary("q57");
        } else if (megabytes < 1024L) {
            unnamed.StatCollector.recordSecondary("q58");
        } else if (megabytes < 1536L) {
            unnamed.StatCollector.recordSecondary("q59");
        } else if (megabytes < 2048L) {
            unnamed.StatCollector.recordSecondary("q60");
        } else {
            unnamed.StatCollector.recordSecondary("q61");
        }
    }

    static void recordFreeSpaceBucket(long bytes) {
        // 12 MB is not under 10 but is under 15, so it records q67; 20 MB and more records q69.
        long megabytes = bytes / 1024L / 1024L;
        if (megabytes < 5L) {
            unnamed.StatCollector.recordSecondary("q65");
        } else if (megabytes < 10L) {
            unnamed.StatCollector.recordSecondary("q66");
        } else if (megabytes < 15L) {
            unnamed.StatCollector.recordSecondary("q67");
        } else if (megabytes < 20L) {
            unnamed.StatCollector.recordSecondary("q68");
        } else {
            unnamed.StatCollector.recordSecondary("q69");
        }
    }

    static void recordCacheBucket(long bytes) {
        // 45 MB is not under 30 but is under 50, so it records q78.
        long megabytes = bytes / 1024L / 1024L;
        if (megabytes < 10L) {
            unnamed.StatCollector.recordSecondary("q75");
        } else if (megabytes < 20L) {
            unnamed.StatCollector.recordSecondary("q76");
        } else if (megabytes < 30L) {
            unnamed.StatCollector.recordSecondary("q77");
        } else if (megabytes < 50L) {
            unnamed.StatCollector.recordSecondary("q78");
        } else if (megabytes < 80L) {
            unnamed.StatCollector.recordSecondary("q79");
        } else {
            unnamed.StatCollector.recordSecondary("q80");
        }
    }

    @Override
    public final boolean isEditingInput() {
        // False when there is no current window.
        return getCurrentWindow() != null && getCurrentWindow().isEditingInput();
    }

    /**
     * Copies every extra in params into the intent that starts ActivityFlash.
     */
    private void startFlashActivity(Bundle params) {
        Intent intent = new Intent(browserActivity, ActivityFlash.class);
        intent.putExtras(params);
        browserActivity.startActivity(intent);
    }

    /**
     * Hides the top/bottom button only when the window is showing its widget page; otherwise the
     * button is left as it is.
     */
    private static void updatePageButton(PageTopBottomButton button, WindowUCWeb window) {
        if (window != null && button != null && window.isWidgetActive()) {
            button.hide();
        }
    }

    /**
     * addType 0 opens the window in front and 1 leaves it in the background, because
     * switchToWindow activates only for 0. An open window list is closed first. Without room for
     * another window, WINDOW_LIMIT_REACHED is posted and a toast follows. An empty url opens a
     * window that shows only the start page.
     */
    private void loadUrlInWindow(int addType, String url) {
        if (windowListDialog != null && windowListDialog.isShowing()) {
            windowListDialog.dismiss();
        }
        if (windowManager.hasRoom()) {
            WindowUCWeb window = createWindow(url);
            if (StringUtil.isNotEmpty(url)) {
                loadUrl(url, window);
            }
            // The window is added to the list only after its load has started.
            switchToWindow(window, addType);
            if (fullScreenBar != null) {
                fullScreenBar.updateWindowNum();
            }
        } else {
            sendEmptyMessage(unnamed.MessageIds.WINDOW_LIMIT_REACHED);
        }
    }

    /**
     * Adds the window and refreshes the window count, toolbars and page button. Only addType 0
     * makes it the current window; a background window is still reported to toolbarController,
     * with true.
     */
    private void switchToWindow(WindowUCWeb window, int addType) {
        windowManager.add(window);
        ViewMainBar.refreshWindowCount();
        if (addType == 0) {
            activateWindow(window);
            refreshWindow(getCurrentWindow());
        }
        updatePageUpDownButton(true);
        refreshToolbars();
        toolbarController.onWebStateChanged(window, addType == 1);
    }

    /**
     * A fresh search dialog each time, whose listener is given the dialog and the context, opened
     * with empty text.
     */
    private void showSearchDialog(Context context) {
        SearchEngineDialog dialog = new SearchEngineDialog(context);
        dialog.setListener(new ShareResultListener(this, context, dialog));
        dialog.showSearchBar("");
    }

    /**
     * Asks the browser view to lay out again only when updateBarVisibility actually changed a
     * visibility, not on every call.
     */
    private void requestLayoutIfNeeded(WindowUCWeb window) {
        if (window != null
                && updateBarVisibility(ActivityBrowser.isFullScreen, window.isWidgetActive(), fullScreenBar, contentLayout)
                && browserView != null) {
            browserView.requestLayout();
        }
    }

    /**
     * Offers three save targets from the string table, with none preselected. The choice goes to
     * MenuChoiceListener together with saveHandler.
     */
    private void showSaveTargetDialog(unnamed.BrowserView2 saveHandler) {
        String[] items = {StringResources.getInstance().getString(9), StringResources.getInstance().getString(12),
                StringResources.getInstance().getString(11)};
        CustomDialog2 dialog = new CustomDialog2(browserActivity);
        dialog.setTitle(StringResources.getInstance().getString(10));
        dialog.setIcon(StringResources.getInstance().getDrawable(10065));
        dialog.setNegativeButton(StringResources.getInstance().getString(43), new CancelDismissListener());
        dialog.setSingleChoiceItems(items, -1, new MenuChoiceListener(this, saveHandler));
        dialog.show();
    }

    /**
     * param must be a DialogInterface.OnCancelListener, or the cast throws. The new dialog
     * replaces whatever loadingDialog held, and dismissLoadingDialog closes it.
     */
    private void showLoadingDialog(Object param) {
        loadingDialog = new ProgressDialog(browserActivity);
        loadingDialog.setMessage(StringResources.getInstance().getString(460));
        DialogInterface.OnCancelListener cancelListener = (DialogInterface.OnCancelListener) param;
        loadingDialog.setOnCancelListener(cancelListener);
        loadingDialog.show();
    }

    /**
     * Publishes this object as the static instance first, then registers the message ids that
     * handleMessage and handleMessageSync branch on.
     */
    public MainBrowserController(ActivityBrowser activity) {
        instance = this;
        resources = StringResources.getInstance();
        browserActivity = activity;
        registerMessage(unnamed.MessageIds.LOAD_URL);
        registerMessage(unnamed.MessageIds.OPEN_EXTERNAL_LINK);
        registerMessage(unnamed.MessageIds.LOAD_URL_INTO_WINDOW);
        registerMessage(unnamed.MessageIds.STOP_LOADING);
        registerMessage(unnamed.MessageIds.NAVIGATE);
        registerMessage(unnamed.MessageIds.SHOW_WINDOW_LIST);
        registerMessage(unnamed.MessageIds.WINDOW_LIMIT_REACHED);
        registerMessage(unnamed.MessageIds.SET_FULLSCREEN);
        registerMessage(unnamed.MessageIds.RELOAD);
        registerMessage(unnamed.MessageIds.SET_TITLE_TEXT);
        registerMessage(unnamed.MessageIds.REFRESH_TOOLBARS);
        registerMessage(unnamed.MessageIds.RELEASE_WAKE_LOCK);
        registerMessage(unnamed.MessageIds.SAVE_FILE);
        registerMessage(unnamed.MessageIds.SHOW_PAGE_ATTRS);
        registerMessage(unnamed.MessageIds.CLEAR_TEMP_DATA);
        registerMessage(unnamed.MessageIds.PAUSE_WINDOW);
        registerMessage(unnamed.MessageIds.RESUME_WINDOW);
        registerMessage(unnamed.MessageIds.QUIET_NOTICE);
        registerMessage(unnamed.MessageIds.SET_NIGHT_MODE);
        registerMessage(unnamed.MessageIds.SET_CONTENT_LAYOUT_HIDDEN);
        registerMessage(unnamed.MessageIds.SHOW_INPUT_BOX);
        registerMessage(unnamed.MessageIds.SET_INPUT_VALUE);
        registerMessage(unnamed.MessageIds.UPDATE_INPUT_BOX);
        registerMessage(unnamed.MessageIds.SEARCH_OR_OPEN);
        registerMessage(unnamed.MessageIds.BACK_KEY);
        registerMessage(unnamed.MessageIds.TOGGLE_RELOAD);
        registerMessage(unnamed.MessageIds.START_NETWORK_CHECK);
        registerMessage(unnamed.MessageIds.CLEAR_FORM_DATA);
        registerMessage(unnamed.MessageIds.SHOW_PLATFORM_NOTICE);
        registerMessage(unnamed.MessageIds.OPEN_IN_BACKGROUND_WINDOW);
        registerMessage(unnamed.MessageIds.OPEN_IN_NEW_WINDOW);
        registerMessage(unnamed.MessageIds.CLOSE_CURRENT_WINDOW);
        registerMessage(unnamed.MessageIds.KEY_LEFT);
        registerMessage(unnamed.MessageIds.KEY_RIGHT);
        registerMessage(unnamed.MessageIds.LOW_MEMORY);
        registerMessage(unnamed.MessageIds.APPLY_ORIENTATION);
        registerMessage(unnamed.MessageIds.TOGGLE_PAGE_UP_DOWN);
        registerMessage(unnamed.MessageIds.OPEN_CONTEXT_MENU);
        registerMessage(unnamed.MessageIds.SHOW_ERROR_ALERT);
        registerMessage(unnamed.MessageIds.WINDOW_COMMAND);
        registerMessage(unnamed.MessageIds.SET_LOADING_STATE);
        registerMessage(unnamed.MessageIds.SHOW_PROGRESS_MESSAGE);
        registerMessage(unnamed.MessageIds.DISMISS_PROGRESS_MESSAGE);
        registerMessage(unnamed.MessageIds.SHOW_LONG_TOAST);
        registerMessage(unnamed.MessageIds.QUIET_SELECTION);
        registerMessage(unnamed.MessageIds.CONNECT_NETWORK);
        registerMessage(unnamed.MessageIds.CHOOSE_FILE);
        registerMessage(unnamed.MessageIds.QUIET_FILE);
        registerMessage(unnamed.MessageIds.SCROLL_TOP);
        registerMessage(unnamed.MessageIds.SCROLL_BOTTOM);
        registerMessage(unnamed.MessageIds.SELECT_ALL_TEXT);
        registerMessage(unnamed.MessageIds.START_TEXT_SELECTION);
        registerMessage(unnamed.MessageIds.CLIPBOARD_ACTION);
        registerMessage(unnamed.MessageIds.APPLY_SELECTION);
        registerMessage(unnamed.MessageIds.FINISH_EDITING);
        registerMessage(unnamed.MessageIds.SET_JUC_WINDOW);
        registerMessage(unnamed.MessageIds.TRIM_MEMORY);
        registerMessage(unnamed.MessageIds.INIT_SESSION);
        registerMessage(unnamed.MessageIds.SHOW_UPGRADE);
        registerMessage(unnamed.MessageIds.SEND_SMS);
        registerMessage(unnamed.MessageIds.SHOW_PROMPT);
        registerMessage(unnamed.MessageIds.SAVE_PASSWORD);
        registerMessage(unnamed.MessageIds.NOTIFY);
        registerMessage(unnamed.MessageIds.SAVE_PASSWORD_AUTO);
        registerMessage(unnamed.MessageIds.GC);
        registerMessage(unnamed.MessageIds.UPDATE_PAGE_UP_DOWN);
        registerMessage(unnamed.MessageIds.OPEN_HOME_IN_NEW_WINDOW);
        registerMessage(unnamed.MessageIds.SHOW_LOADING_DIALOG);
        registerMessage(unnamed.MessageIds.DISMISS_LOADING);
        registerMessage(unnamed.MessageIds.QUIET_LOADING);
        registerMessage(unnamed.MessageIds.START_FLASH);
        registerMessage(unnamed.MessageIds.INIT_PLUGINS);
        registerMessage(unnamed.MessageIds.SET_MENU_MODE);
        registerMessage(unnamed.MessageIds.UPDATE_MENU_BAR);
        registerMessage(unnamed.MessageIds.SHOW_ADDRESS_INPUT);
        registerMessage(unnamed.MessageIds.SHOW_SEARCH_INPUT);
        registerMessage(unnamed.MessageIds.HIDE_ADDRESS_DIALOG);
        registerMessage(unnamed.MessageIds.HIDE_SEARCH_DIALOG);
        registerMessage(unnamed.MessageIds.CLEAR_ALL);
        registerMessage(unnamed.MessageIds.SET_URL);
        registerMessage(unnamed.MessageIds.SHOW_SAVE_TARGET);
        registerMessage(unnamed.MessageIds.BACK_KEY_ALT);
        registerMessage(unnamed.MessageIds.SHOW_MENU);
        registerMessage(unnamed.MessageIds.HARD_SEARCH);
        registerMessage(unnamed.MessageIds.REFRESH_WINDOW_COUNT);
        registerMessage(unnamed.MessageIds.SHOW_CUSTOM_PROMPT);
        registerMessage(unnamed.MessageIds.CLEAR_SESSION_DATA);
        registerMessage(unnamed.MessageIds.SET_ADDRESS_INPUT_SHOWN);
        registerMessage(unnamed.MessageIds.UPDATE_NETWORK_STATE);
        registerMessage(unnamed.MessageIds.SHOW_SAVE_SOURCE);
        registerMessage(unnamed.MessageIds.OPEN_READER_PAGE);
        registerMessage(unnamed.MessageIds.QUIET_READER);
        registerMessage(unnamed.MessageIds.QUIET_OBJECT);
        registerMessage(unnamed.MessageIds.QUIET_EVENT);
        registerMessage(unnamed.MessageIds.SHOW_PROMPT_MESSAGE);
        registerMessage(unnamed.MessageIds.SHOW_TRAFFIC_PAGE);
        registerMessage(unnamed.MessageIds.CHECK_UPDATE);
        registerMessage(unnamed.MessageIds.REFRESH_NETWORK);
        registerMessage(unnamed.MessageIds.REFRESH_NETWORK_FORCED);
        registerMessage(unnamed.MessageIds.SHOW_VOLUME_KEY_OPTIONS);
        registerMessage(unnamed.MessageIds.SCAN_BARCODE);
        registerMessage(unnamed.MessageIds.SHARE_PAGE);
        registerMessage(unnamed.MessageIds.TOGGLE_SOFT_INPUT);
        registerMessage(unnamed.MessageIds.TOGGLE_SHORTCUT_PANEL);
        registerMessage(unnamed.MessageIds.TOGGLE_VIEW_MODE);
        registerMessage(unnamed.MessageIds.TOGGLE_NO_HISTORY);
        registerMessage(unnamed.MessageIds.CLOSE_OTHER_WINDOWS);
        registerMessage(unnamed.MessageIds.OPEN_FEEDBACK);
        registerMessage(unnamed.MessageIds.SHOW_PAGE_TOP_BOTTOM);
        registerMessage(unnamed.MessageIds.HIDE_PAGE_TOP_BOTTOM);
        registerMessage(unnamed.MessageIds.SAVE_PAGE_TOP_BOTTOM_POSITION);
        registerMessage(unnamed.MessageIds.INIT_VIEWS);
        registerMessage(unnamed.MessageIds.FOCUS_NODE_HREF);
        registerMessage(unnamed.MessageIds.CHECK_PAGE_STATE);
        registerMessage(unnamed.MessageIds.OPEN_WEBVIEW_WINDOW);
        registerMessage(unnamed.MessageIds.STARTUP_CHECKS);
        registerMessage(unnamed.MessageIds.EXIT);
        registerMessage(unnamed.MessageIds.ADD_BOOKMARK);
        registerMessage(unnamed.MessageIds.RETURN_HOME);
        registerMessage(unnamed.MessageIds.SHOW_BROWSER_VIEW);
        registerMessage(unnamed.MessageIds.RESHOW_BROWSER_VIEW);
        registerMessage(unnamed.MessageIds.SWITCH_WINDOW);
        registerMessage(unnamed.MessageIds.SWITCH_LANGUAGE);
        registerMessage(unnamed.MessageIds.SHOW_RESTART_PROMPT);
        registerMessage(unnamed.MessageIds.EXIT_AND_RESTART);
        registerMessage(unnamed.MessageIds.PROGRESS_RESTART);
        registerMessage(unnamed.MessageIds.PROGRESS_FINISH);
        registerMessage(unnamed.MessageIds.PROGRESS_SHOW);
        registerMessage(unnamed.MessageIds.PROGRESS_HIDE);
        registerMessage(unnamed.MessageIds.HIDE_TOOLBAR);
        registerMessage(unnamed.MessageIds.SHOW_TOOLBAR);
        registerMessage(unnamed.MessageIds.SAVE_PAGE);
        registerMessage(unnamed.MessageIds.COLLAPSE_FULLSCREEN_BAR);
        registerMessage(unnamed.MessageIds.SHOW_BROWSER_VIEW_NOW);
        registerMessage(unnamed.MessageIds.UPDATE_TOOLBAR_MODE);
        registerMessage(unnamed.MessageIds.HIDE_INPUT_BOX);
        registerMessage(unnamed.MessageIds.CLOSE_CONTEXT_MENU);

        // Subscribes to foreground and orientation changes; both arrive in onEvent.
        unnamed.EventCenter.getInstance();
        unnamed.EventCenter.addListener(this, unnamed.EventCenter.FOREGROUND_CHANGED);
        unnamed.EventCenter.getInstance();
        unnamed.EventCenter.addListener(this, unnamed.EventCenter.ORIENTATION_CHANGED);
    }

    /**
     * Closes whichever window is current, then refreshes the window count on the main bar and, in
     * full screen, on the full-screen bar.
     */
    private void closeCurrentWindow() {
        if (windowManager != null) {
            closeWindow(getCurrentWindowIndex());
            ViewMainBar.refreshWindowCount();
            if (fullScreenBar != null) {
                fullScreenBar.updateWindowNum();
            }
        }
    }

    /**
     * Creating the bar once registers its search view and progress bar with toolbarController.
     * Attaching is a separate step, so a bar that exists but was detached is added back. The
     * address bar listener is set again on every call that gets past the first check.
     */
    private void addFullScreenBar() {
        if (fullScreenBar == null || fullScreenBar.getParent() == null) {
            if (fullScreenBar == null) {
                fullScreenBar = new ViewControlBarFullScreen(getContext());
                toolbarController.setAltSch(fullScreenBar.getWebSchView());
                toolbarController.setPrimaryBar(fullScreenBar.getProgressBar());
            }
            if (fullScreenBar.getParent() == null) {
                mainLayout.addView(fullScreenBar);
            }
            fullScreenBar.setAddressBarListener(new AnimationForwarder(toolbarController));
        }
    }

    /**
     * Detaches the bar, unregisters its views from toolbarController and drops it, so the next
     * addFullScreenBar builds a new one.
     */
    private void removeFullScreenBar() {
        if (fullScreenBar != null) {
            if (fullScreenBar.getParent() != null) {
                mainLayout.removeView(fullScreenBar);
            }
            toolbarController.clearPrimaryView();
            toolbarController.clearPrimaryBar();
            fullScreenBar.removeAllViews();
            fullScreenBar.destroyDrawingCache();
            fullScreenBar = null;
        }
    }

    /**
     * Scans every window in the list and stops at the first one still loading.
     */
    private boolean hasLoadingWindow() {
        boolean hasLoading = false;
        WindowUCWebList windows = getWindowNavigator();
        int count = windows.size();
        for (int i = 0; i < count; i++) {
            if (windows.getWindow(i).isLoadingState()) {
                hasLoading = true;
                break;
            }
        }
        return hasLoading;
    }

    /**
     * Updates the main bar's loading state and its back/forward availability. Forward counts as
     * ready only when the window can go forward and also has forward content. The full-screen bar,
     * when present, gets the same pair and the external-launch mode.
     */
    private void updateControlBars() {
        if (getCurrentWindow() != null) {
            ViewMainBar.setLoading(getCurrentWindow().isLoadingState());
            boolean forwardReady = getCurrentWindow().canGoForward() && getCurrentWindow().hasForwardContent();
            ViewMainBar.applyBarState(getCurrentWindow().isLoadingState(), isBackAvailable(), forwardReady);
            if (fullScreenBar != null) {
                ViewControlBarFullScreen bar = fullScreenBar;
                canGoBack();
                bar.setExternalMode(isExternalLaunch());
                fullScreenBar.setToggleState(isBackAvailable(), forwardReady);
            }
        }
    }

    /**
     * Calls WindowUCWeb.trimMemory once for each window that is not the current one; with a single
     * window it is not called.
     */
    private void resetFullScreenWindows() {
        for (int i = 0; i < windowManager.size(); i++) {
            WindowUCWeb window = windowManager.getWindow(i);
            if (window != null && window != getCurrentWindow()) {
                WindowUCWeb.trimMemory();
            }
        }
    }

    /**
     * The current window is paused while the window list is open. The dialog is created once with
     * the tab position at that time; onRefresh (the main bar's layout change) moves its arrow later.
     */
    private void showWindowMenu() {
        // Hides a visible input box before the window list opens.
        hideInputBox();
        if (windowListDialog == null) {
            windowListDialog = new MultiWindowDialog(browserActivity, getTabPosition());
        }
        windowListDialog.show();
        if (getCurrentWindow() != null) {
            getCurrentWindow().pauseZoomView();
        }
    }

    private int getTabPosition() {
        // -1 until INIT_VIEWS has built mainBar.
        return mainBar != null ? mainBar.getControlBarWidth() : -1;
    }

    /**
     * On a widget or content page the box is dismissed with true first; in every case it is then
     * dismissed with false.
     */
    private void updateInputBox() {
        if (getCurrentWindow() != null && (getCurrentWindow().isWidgetActive() || getCurrentWindow().isContentShown())
                && inputBox != null) {
            inputBox.dismiss(true);
        }
        if (inputBox != null) {
            inputBox.dismiss(false);
        }
    }

    /**
     * Hides the input box only while it is visible.
     */
    private void hideInputBox() {
        if (inputBox != null && inputBox.getVisibility() == 0) {
            inputBox.hide();
        }
    }

    /**
     * Redraws the bars for the current window: back/forward state, the stop button on the
     * full-screen bar, and the start-page look of both bars. It does nothing without a current
     * window.
     */
    private void refreshToolbars() {
        if (getCurrentWindow() != null) {
            boolean isLoading = getCurrentWindow().isFullScreen();
            updateControlBars();
            if (fullScreenBar != null) {
                fullScreenBar.setStopButtonVisible(isLoading);
            }
            boolean isStartPage = getCurrentWindow().isWidgetActive();
            ViewMainBar.setStartPageMode(isStartPage);
            if (fullScreenBar != null) {
                fullScreenBar.setHomeItemIcon(isStartPage);
            }
        }
    }

    private boolean isBackAvailable() {
        return getCurrentWindow() == null ? false : getCurrentWindow().canGoForward();
    }

    /**
     * Collapses the full-screen bar unless the current window is showing its widget page.
     */
    private void hideProgressIfNotLoading() {
        if (fullScreenBar != null && getCurrentWindow() != null && !getCurrentWindow().isWidgetActive()) {
            fullScreenBar.collapse();
        }
    }

    /**
     * Acts only while the current window is loading: it makes the active progress bar visible and
     * refreshes the toolbars.
     */
    private void showProgressBar() {
        if (isCurrentLoading()) {
            UCCustomProgressBar bar = toolbarController.getActiveBar();
            if (bar != null) {
                bar.setVisibility(0);
            }
            refreshToolbars();
        }
    }

    /**
     * Restarts the active bar's timer, then shows the bar if the current window is loading.
     */
    private void resetProgressBar() {
        UCCustomProgressBar bar = toolbarController.getActiveBar();
        if (bar != null) {
            bar.startProgressTimer();
        }
        showProgressBar();
    }

    /**
     * The timer stops only when no window at all is loading. The bar is still hidden when the
     * current window is idle even if a background window is loading, so a background load never
     * keeps the bar up.
     */
    private void completeProgressBar() {
        if (!hasLoadingWindow()) {
            UCCustomProgressBar bar = toolbarController.getActiveBar();
            if (bar != null) {
                bar.stopProgressTimer();
            }
            refreshToolbars();
        }
        if (!isCurrentLoading()) {
            hideProgressBar();
        }
    }

    private void hideProgressBar() {
        UCCustomProgressBar bar = toolbarController.getActiveBar();
        if (bar != null) {
            bar.setVisibility(8);
        }
        refreshToolbars();
    }

    /**
     * Posted after a download starts and after a video is handed to the player. A current window
     * that is empty and has neither back nor forward history is closed. Any exception is
     * swallowed.
     */
    private void checkPageState() {
        try {
            if (getCurrentWindow() != null && getCurrentWindow().isEmpty()) {
                WindowUCWeb window = getCurrentWindow();
                if (!window.canGoBack() && !window.canGoForward()) {
                    closeCurrentWindow();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lists every activity that accepts a plain-text SEND intent. Icons and labels fill arrays
     * parallel to that list, and null entries leave null slots. The chosen index goes to
     * ShareAppClickListener with the same list. With no matching app a toast is shown instead.
     */
    void showShareDialog() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        PackageManager pm = browserActivity.getPackageManager();
        List<ResolveInfo> shareApps = pm.queryIntentActivities(shareIntent, 65536);
        if (shareApps != null && !shareApps.isEmpty()) {
            CustomDialog2 dialog = new CustomDialog2(browserActivity);
            dialog.setTitle(StringResources.getInstance().getString(470));
            dialog.hideTitleIcon();
            int appCount = shareApps.size();
            Drawable[] icons = new Drawable[appCount];
            String[] labels = new String[appCount];
            for (int i = 0; i < appCount; i++) {
                ResolveInfo app = shareApps.get(i);
                if (app != null) {
                    icons[i] = app.loadIcon(pm);
                    labels[i] = app.loadLabel(pm).toString();
                }
            }
            dialog.setItemsWithIcons(icons, labels, new ShareAppClickListener(this, shareApps));
            StringResources.getInstance();
            int dialogColor = StringResources.getColor(61);
            dialog.setListDivider(new ColorDrawable(dialogColor));
            dialog.setOnCancelListener(new EmptyCancelListener());
            dialog.show();
        } else {
            Toast.makeText(browserActivity, StringResources.getInstance().getString(330), 1).show();
        }
    }

    /**
     * Returns 0 when the system setting cannot be read.
     */
    private static int readScreenBrightness(Activity activity) {
        int brightness = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness");
        } catch (Exception e) {
        }
        return brightness;
    }

    /**
     * False until BrowserSessionManager exists; after that it returns the read-mode setting.
     */
    public static boolean isReadingMode() {
        boolean reading = false;
        if (BrowserSessionManager.getInstance() != null) {
            BrowserSessionManager.getInstance();
            reading = unnamed.SettingsManager.getSettings().getReadMode();
        }
        return reading;
    }

    /**
     * Constant false.
     */
    public static boolean isNotSupported() {
        return false;
    }

    /**
     * True only when the notice state setting is 2 and the SDK level reported by DeviceUtils is
     * below 17.
     */
    public static boolean isPlatformNoticeNeeded() {
        return unnamed.SettingsManager.getSettings().getPlatformNoticeState() == 2
                && com.uc.platform.DeviceUtils.getSdkInt() < 17;
    }

    public static boolean isExperimentalEnabled() {
        return false;
    }

    /**
     * Null without a current window.
     */
    private String getCurrentTitle() {
        return getCurrentWindow() == null ? null : getCurrentWindow().getTitle();
    }

    /**
     * Makes the window current in browserView and shows the progress bar if the window reports
     * full screen, or hides it otherwise. Nothing happens before INIT_VIEWS or for a null window.
     */
    private void activateWindow(WindowUCWeb window) {
        if (browserView != null && window != null) {
            browserView.setCurrentWindow(window);
            if (window.isFullScreen()) {
                instance.showProgressBar();
            } else {
                instance.hideProgressBar();
            }
        }
    }

    /**
     * A non-empty url is stored in its display form. StreamUtils.addQuickLink answers with a
     * string. Success posts QUICK_LINK_ADDED with the link; any other non-empty answer shows one
     * toast and an empty answer shows a different one.
     */
    public static void addQuickLink(String url, String title, int type) {
        unnamed.QuickLink link = new unnamed.QuickLink();
        link.setTitle(title);
        link.setUrl(StringUtil.isNotEmpty(url) ? StringUtil.toDisplayUrl(url) : null);
        link.normalize();
        link.setType(type);
        String result = com.uc.bordcast.StreamUtils.addQuickLink(link.toData());
        if (StringUtil.isSuccess(result)) {
            sendMessageObject(unnamed.MessageIds.QUICK_LINK_ADDED, link);
        } else if (StringUtil.isNotEmpty(result)) {
            Toast.makeText(context, StringResources.getInstance().getString(321), 1).show();
        } else {
            Toast.makeText(context, StringResources.getInstance().getString(322), 1).show();
        }
    }

    /**
     * Reached through handleSavePage, whose loading dialog is closed first. A window in zoom mode
     * gets a toast, and so does a content page that is still loading. Otherwise a dialog offers
     * the page title as the file name, or a fixed string when the title is empty. A window that is
     * in neither state gets nothing.
     */
    private void showSaveSourceDialog() {
        dismissLoadingDialog();
        if (getCurrentWindow() != null) {
            if (getCurrentWindow().isZoomActive()) {
                Toast.makeText(browserActivity, StringResources.getInstance().getString(458), 0).show();
            } else if (getCurrentWindow().isContentShown()) {
                if (getCurrentWindow().isLoadingState()) {
                    Toast.makeText(browserActivity, StringResources.getInstance().getString(456), 0).show();
                } else {
                    View content = LayoutInflater.from(browserActivity)
                            .inflate(com.uc.browser.hi.R.layout.save_source_dialog, null);
                    com.uc.bordcast.StreamUtils.applyBackground(content, 10052);
                    CustomDialog2 dialog = new CustomDialog2(browserActivity);
                    dialog.setTitle(StringResources.getInstance().getString(451));
                    dialog.setIcon(StringResources.getInstance().getDrawable(10065));
                    dialog.setCustomView(content);
                    String title = getCurrentTitle();
                    String defaultName = title != null && title.length() != 0 ? title
                            : StringResources.getInstance().getString(562);
                    EditText nameInput = (EditText) content.findViewById(com.uc.browser.hi.R.id.save_source_name);
                    nameInput.setText(defaultName);
                    TextView label = (TextView) content.findViewById(com.uc.browser.hi.R.id.file_name);
                    label.setText(StringResources.getInstance().getString(243));
                    StringResources.getInstance();
                    label.setTextColor(StringResources.getColor(63));
                    dialog.setPositiveButton(StringResources.getInstance().getString(344),
                            new SaveAsPageListener(this, nameInput));
                    dialog.setNegativeButton(StringResources.getInstance().getString(43),
                            new SimpleDismissListener());
                    dialog.show();
                }
            }
        }
    }

    /**
     * If the saved setting asks for full screen, posts SET_FULLSCREEN with 1 to put it back.
     */
    private static void showCaptureSettings() {
        if (unnamed.SettingsManager.getSettings().getFullScreen()) {
            sendMessageObject(unnamed.MessageIds.SET_FULLSCREEN, Integer.valueOf(1));
        }
    }

    /**
     * Walks the list from its last index down and removes every window that is not current, until
     * one window is left.
     */
    private void closeOtherWindows() {
        int index = windowManager.size() - 1;
        while (windowManager.size() > 1) {
            WindowUCWeb window = windowManager.getWindow(index);
            if (window != getCurrentWindow()) {
                windowManager.remove(window);
            }
            index--;
        }
        afterWindowClose();
    }

    /**
     * Housekeeping after any close: it posts a GC message, shows the now-current window's title
     * and refreshes both window counts.
     */
    private void afterWindowClose() {
        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.GC);
        if (getCurrentWindow() != null) {
            updatePageTitle(getCurrentWindow().getTitle());
        }
        if (fullScreenBar != null) {
            fullScreenBar.updateWindowNum();
        }
        ViewMainBar.refreshWindowCount();
    }

    /**
     * True when the browser mode setting is 0, the same test that isJucPreferred makes.
     */
    public static boolean isAutoBrightnessOff() {
        return unnamed.SettingsManager.getSettings().getBrowserMode() == 0;
    }

    /**
     * A null url falls back to the current window's url, then to "". The address bar shows an
     * empty string when the trimmed url starts with any entry of commandPrefixes or contains any
     * entry of urlPrefixes. Otherwise it shows the url untrimmed.
     */
    private void updateCurrentUrl(String url) {
        if (url == null && getCurrentWindow() != null) {
            url = getCurrentWindow().getUrl();
        }
        if (url == null) {
            url = "";
        }
        String displayUrl = url;
        BrowserSessionManager manager = BrowserSessionManager.getInstance();
        if (StringUtil.isEmpty(url)) {
            displayUrl = "";
        } else {
            String trimmed = url.trim();
            String[] hiddenPrefixes = manager.commandPrefixes;
            boolean shouldClear = false;
            for (int i = 0; i < hiddenPrefixes.length; i++) {
                if (trimmed.startsWith(hiddenPrefixes[i])) {
                    shouldClear = true;
                    break;
                }
            }
            if (!shouldClear) {
                String[] hiddenParts = manager.urlPrefixes;
                for (int i = 0; i < hiddenParts.length; i++) {
                    if (trimmed.contains(hiddenParts[i])) {
                        shouldClear = true;
                        break;
                    }
                }
            }
            if (shouldClear) {
                displayUrl = "";
            }
        }
        toolbarController.setAddress(displayUrl);
    }

    /**
     * A savable page shows the loading dialog and posts SHOW_SAVE_SOURCE. Any other page opens the
     * saved-pages list instead and records st01.
     */
    private void handleSavePage() {
        if (canSavePage()) {
            showLoadingDialog(new EmptyCancelListener());
            sendEmptyMessage(unnamed.MessageIds.SHOW_SAVE_SOURCE);
        } else {
            sendEmptyMessage(unnamed.MessageIds.SHOW_SAVED_PAGES);
            unnamed.StatCollector.recordSecondary("st01");
        }
    }

    /**
     * Posts an otherwise empty notification under id 0; a later call replaces the earlier one with
     * the same id.
     */
    private void showNotification() {
        NotificationManager nm = (NotificationManager) browserActivity.getSystemService("notification");
        Notification notification = new Notification();
        notification.defaults = 1;
        nm.notify(0, notification);
    }

    /**
     * With a null activity nothing is shown. Confirming goes to RestartBrowserListener.
     */
    public static void showExitConfirm(Activity activity) {
        if (activity != null) {
            CustomDialog2 dialog = new CustomDialog2(activity);
            dialog.setMessage(StringResources.getInstance().getString(547));
            dialog.setPositiveButton(StringResources.getInstance().getString(344), new RestartBrowserListener(activity));
            dialog.setNegativeButton(StringResources.getInstance().getString(43), new DismissOnClickListener());
            dialog.show();
        }
    }

    /**
     * The traffic statistics are reset before the statistics page loads, so the page opens from
     * zero.
     */
    private void showTrafficPage() {
        TrafficSaveStats.getInstance().reset();
        sendMessageObject(unnamed.MessageIds.LOAD_URL, "ext:trafficstatpage");
        if (browserActivity != null) {
            Toast.makeText(browserActivity, StringResources.getInstance().getString(511), 0).show();
        }
    }

    /**
     * Despite its name it deletes nothing: it pauses every window and flushes the session
     * statistics.
     */
    private void clearTempData() {
        if (windowManager != null) {
            windowManager.pauseAll();
        }
        BrowserSessionManager.getInstance();
        BrowserSessionManager.flushStats();
    }

    /**
     * Deletes the whole cache directory, ignoring failures, then clears typed URLs, shortcuts and
     * browsing history and saves the emptied history.
     */
    private void clearCache() {
        clearTempData();
        Context context = browserActivity;
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                FileUtils.deletePathQuietly(cacheDir);
            }
        } catch (Exception e) {
        }
        unnamed.UserHistoryManager historyManager = unnamed.UserHistoryManager.getInstance();
        historyManager.clearInputUrls();
        historyManager.clearShortcuts();
        historyManager.clearBrowsingHistory();
        historyManager.saveHistory();
    }

    /**
     * Creates the search dialog if needed so that hide always has a target.
     */
    private void hideSearchDialog() {
        if (menuDialog == null) {
            createMenuDialog();
        }
        menuDialog.hide();
    }

    /**
     * Switches the menu window's flags and full-screen look to match ActivityBrowser.isFullScreen,
     * except that an expanded menu over a widget page is drawn as not full screen. It then mirrors
     * the scroll state of the top bar, bottom bar and progress bar and opens on tab 0.
     */
    private void updateStatusBar() {
        if (statusBarController != null) {
            if (ActivityBrowser.isFullScreen) {
                statusBarController.getWindow().setFlags(1024, 3072);
                statusBarController.setFullScreen(false);
            } else {
                statusBarController.getWindow().setFlags(2048, 3072);
                statusBarController.setFullScreen(true);
            }
            if (statusBarController.isExpanded() && getCurrentWindow() != null
                    && getCurrentWindow().isWidgetActive()) {
                statusBarController.setFullScreen(false);
            }
            statusBarController.setTopBarShown(toolbarController.isSchScrolled() && !getCurrentWindow().isWidgetActive());
            statusBarController
                    .setBottomBarShown(toolbarController.isControlBarOpen() && !getCurrentWindow().isWidgetActive());
            statusBarController.setProgressShown(toolbarController.getActiveBar().isProgressVisible());
            statusBarController.selectTab(0);
            statusBarController.show();
        }
    }

    /**
     * Safe to call repeatedly: the field is cleared after the dialog is dismissed.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Opens the blank page from RequestBuilder in a background window.
     */
    private void handleSettingReset() {
        BrowserSessionManager.getInstance();
        loadUrlInWindow(1, unnamed.RequestBuilder.getBlank());
    }

    /**
     * Always returns true.
     */
    static boolean setVisibleFlag(MainBrowserController controller) {
        controller.clearDataOnExit = true;
        return true;
    }

    /**
     * Lets upgrade dialogs be shown directly again; always returns false.
     */
    static boolean resetPendingNavigation(MainBrowserController controller) {
        controller.noticeShowing = false;
        return false;
    }

    /**
     * Shows the parked upgrade dialog at most once, then empties the slot whether or not a dialog
     * was there.
     */
    static void showDeferredDialog(MainBrowserController controller) {
        if (controller.deferredDialog != null) {
            controller.deferredDialog.show();
        }
        controller.deferredDialog = null;
    }

    /**
     * Mode 1 minimizes the menu and any other mode hides it. Nothing happens before the menu
     * exists.
     */
    private void setStatusBarMode(int mode) {
        if (statusBarController != null) {
            if (mode == 1) {
                statusBarController.minimize();
            } else {
                statusBarController.hide();
            }
        }
    }

    private void setTitleText(String title) {
        toolbarController.setTitle(title);
    }

    private void createMenuDialog() {
        menuDialog = new SearchEngineDialog(browserActivity);
        // The search dialog's callback comes from the shared ListenerRegistry, not from this
        // class.
        menuDialog.setListener(ListenerRegistry.getInstance().getSearchCallback());
    }

    private void createContextMenuDialog() {
        contextMenuDialog = new AddressSearchDialog(browserActivity);
        // The address dialog uses the registry's bookmark callback.
        contextMenuDialog.setListener(ListenerRegistry.getInstance().getBookmarkCallback());
    }

    /**
     * Returns null before INIT_VIEWS has provided mainLayout. A new button starts hidden with the
     * saved state.
     */
    private ViewPageUpDownButton createPageUpDownButton() {
        ViewPageUpDownButton button;
        if (browserActivity != null && mainLayout != null) {
            button = new ViewPageUpDownButton(browserActivity);
            button.setState(unnamed.SettingsManager.getSettings().getPageButtonState());
            button.setVisibility(8);
            mainLayout.addView(button);
        } else {
            button = null;
        }
        return button;
    }

    /**
     * Shows the button only when shown is true, the window has a content page and page scrolling
     * is not locked. In all other cases an existing button is hidden, though its saved state is
     * still refreshed. Nothing happens without a current window.
     */
    private void updatePageUpDownButton(boolean shown) {
        if (getCurrentWindow() != null) {
            if (shown && getCurrentWindow().isContentShown()) {
                if (pageUpDownButton == null) {
                    pageUpDownButton = createPageUpDownButton();
                }
                if (pageUpDownButton != null) {
                    pageUpDownButton.setState(unnamed.SettingsManager.getSettings().getPageButtonState());
                    if (!getCurrentWindow().isPageScrollLocked() && getCurrentWindow().isContentShown()) {
                        pageUpDownButton.setVisibility(0);
                    } else {
                        pageUpDownButton.setVisibility(8);
                    }
                }
            } else if (pageUpDownButton != null) {
                pageUpDownButton.setState(unnamed.SettingsManager.getSettings().getPageButtonState());
                pageUpDownButton.setVisibility(8);
            }
        }
    }

    /**
     * 0 scrolls to the top and 1 to the bottom, as SCROLL_TOP and SCROLL_BOTTOM send; the name
     * does not match what it does.
     */
    private void setTextZoomLocal(int direction) {
        if (getCurrentWindow() != null) {
            getCurrentWindow().scrollPage(direction);
        }
    }

    /**
     * Acts only while a text selection is running, and the window's selection is locked for the
     * whole step. With extra true, the selected text is taken and the selection cleared. Action
     * 4097 then copies the text and shows a toast; 4099 posts SEARCH_OR_OPEN with a search URL
     * built from it; other actions do nothing more. With extra false or null, the selection is
     * only cleared.
     */
    private void handleClipboardAction(Object extra, int actionType) {
        if (BrowserController.getInstance() != null && getCurrentWindow() != null
                && BrowserSettingsHolder.getInstance().isSelecting()) {
            getCurrentWindow().lockSelection();
            if (extra != null ? ((Boolean) extra).booleanValue() : false) {
                String selectedText = BrowserSettingsHolder.getInstance().getSelectedText();
                BrowserSettingsHolder.getInstance().clearSelection();
                switch (actionType) {
                    case 4097:
                        if (selectedText != null) {
                            ((ClipboardManager) browserActivity.getSystemService("clipboard")).setText(selectedText);
                            Toast.makeText(browserActivity, StringResources.getInstance().getString(494), 0).show();
                        }
                        break;
                    case 4099: {
                        String searchUrl = unnamed.SearchManager.getInstance().getSearchUrl(selectedText);
                        sendMessageWithObject(unnamed.MessageIds.SEARCH_OR_OPEN, 0, 0, searchUrl);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                BrowserSettingsHolder.getInstance().clearSelection();
                getCurrentWindow().clearSelection();
            }
            if (getCurrentWindow() != null) {
                getCurrentWindow().unlockSelection();
            }
        }
    }

    /**
     * value is parsed as an integer: 0 turns plugin night mode off and anything else turns it on.
     * A tip dialog opens only for mode 1 and a source other than 1. Source 2 always gets the
     * dialog; other sources get it only when the tips setting allows. Text that does not parse, or
     * any later failure, is swallowed.
     */
    private void setStatusAndPath(String value, int source) {
        if (value != null) {
            try {
                int nightMode = Integer.parseInt(value);
                if (nightMode == 0) {
                    com.uc.plugin.PluginRegistry.disableNightModeAll();
                } else {
                    ActivityBrowser.getScale(browserActivity);
                    com.uc.plugin.PluginRegistry.enableNightModeAll();
                }
                if (nightMode == 1 && 1 != source) {
                    if (2 == source) {
                        createNightModeDialog((Context) browserActivity).show();
                    } else if (unnamed.SettingsManager.getSettings().getShowNightModeTips()) {
                        createNightModeDialog((Context) browserActivity).show();
                    }
                }
                if (getCurrentWindow() != null) {
                    getCurrentWindow().postInvalidate();
                }
                if (statusBarController != null) {
                    statusBarController.setNightMode(nightMode);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package, which becomes false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns false for empty input or when no activity starts, and swallows every exception. With
     * useMarket the intent targets the fixed store activity named here, in a new task.
     */
    private static boolean startViewIntent(Context context, String url, boolean useMarket) {
        boolean started = false;
        if (!StringUtil.isEmpty(url)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (useMarket) {
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setFlags(268435456);
            }
            try {
                context.startActivity(intent);
                started = true;
            } catch (ActivityNotFoundException e) {
            } catch (Exception e) {
            }
        }
        return started;
    }

    // Returns whether the visibility actually changed
    private static boolean changeVisibility(View view, int visibility) {
        boolean changed = false;
        if (view != null) {
            int oldVisibility = view.getVisibility();
            if (oldVisibility != visibility) {
                view.setVisibility(visibility);
            }
            // Compared after the set, so a view whose visibility did not really change reports
            // false.
            if (view.getVisibility() != oldVisibility) {
                changed = true;
            }
        }
        return changed;
    }

    private static boolean updateBarVisibility(boolean fullScreen, boolean startPage, ViewControlBarFullScreen bar,
            RelativeLayout layout) {
        boolean changed = false;
        // Full screen off the start page shows the bar and hides the normal control layout; any
        // other case reverses that.
        if (fullScreen && !startPage) {
            boolean barChanged = changeVisibility(bar, 0);
            // The layout call is the left operand, so it runs even when barChanged is already
            // true.
            if (changeVisibility(layout, 8) || barChanged) {
                changed = true;
            }
        } else {
            boolean barChanged = changeVisibility(bar, 8);
            if (changeVisibility(layout, 0) || barChanged) {
                changed = true;
            }
        }
        return changed;
    }

    private void loadInputUrl(String url) {
        // Loads into the current window, which may be null; loadUrl then does nothing.
        loadUrl(url, getCurrentWindow());
    }

    /**
     * Turns typed text into what loadUrl should load. Null or empty input comes back unchanged.
     * Text with none of the BrowserController.marketUrlPrefixes entries is checked as a host. Text
     * with one is sent to the store activity from that entry on. A null result means an outside
     * activity took the input or an error toast was shown, so nothing loads. Any exception returns
     * the trimmed text.
     */
    private String resolveUrl(String url) {
        String result = null;
        if (url != null && url.length() != 0) {
            String trimmed = url.trim();
            try {
                int schemeIndex = 0;
                int position;
                // Finds the first of the seven entries in BrowserController.marketUrlPrefixes that
                // occurs anywhere in the lowercased input, skipping null entries. The array must
                // hold at least seven entries.
                while (true) {
                    if (schemeIndex >= 7) {
                        position = 0;
                        schemeIndex = -1;
                        break;
                    }
                    String scheme = BrowserController.marketUrlPrefixes[schemeIndex];
                    if (scheme != null) {
                        position = trimmed.toLowerCase().indexOf(scheme);
                        if (position >= 0) {
                            break;
                        }
                    }
                    schemeIndex++;
                }
                if (schemeIndex == -1) {
                    if (com.uc.bordcast.StreamUtils.looksLikeHost(trimmed)) {
                        if (!startViewIntent(browserActivity, trimmed, false)) {
                            result = "http://" + trimmed;
                        }
                        return result;
                    }
                    return trimmed;
                }
                // position now points at the character before the entry, or -1 when the entry
                // starts the text.
                position--;
                String marketPart;
                if (trimmed != null && trimmed.length() != 0) {
                    if (position < 0) {
                        marketPart = trimmed;
                    } else {
                        // The text before the entry must end in a colon, as in InLink: followed by
                        // the entry; marketPart then starts at the entry. With any other lead-in
                        // marketPart is null and the trimmed text is returned.
                        String prefix = trimmed.substring(0, position + 1);
                        if (prefix != null && prefix.length() > 0 && prefix.lastIndexOf(":") == prefix.length() - 1) {
                            position++;
                            marketPart = trimmed.substring(position);
                        } else {
                            marketPart = null;
                        }
                    }
                } else {
                    marketPart = null;
                }
                String link;
                if (marketPart == null) {
                    link = null;
                } else {
                    // Removes the press_link: and open_window_by_link: markers wherever they
                    // occur.
                    String cleaned = marketPart.replace("press_link:", "");
                    link = cleaned != null ? cleaned.replace("open_window_by_link:", "") : cleaned;
                }
                if (link != null && browserActivity != null) {
                    String marketUrl;
                    if (link == null) {
                        marketUrl = link;
                    } else {
                        // Only the part up to and including the first = is lowercased, so
                        // "X?ID=AbC" becomes "x?id=AbC"; text with no = is unchanged.
                        int eqIndex = link.indexOf("=");
                        if (eqIndex != -1) {
                            String key = link.substring(0, eqIndex + 1).toLowerCase();
                            eqIndex++;
                            marketUrl = key + link.substring(eqIndex);
                        } else {
                            marketUrl = link;
                        }
                    }
                    // The store activity did not start; a started one leaves result null.
                    if (!startViewIntent(browserActivity, marketUrl, true)) {
                        if (schemeIndex >= 0 && schemeIndex < 3) {
                            switch (keyActionModes[schemeIndex]) {
                                case 0:
                                    Toast.makeText(browserActivity, StringResources.getInstance().getString(19), 1)
                                            .show();
                                    return result;
                                case 1:
                                    if (com.uc.bordcast.StreamUtils.looksLikeHost(link)) {
                                        return "ext:e:http://" + link;
                                    }
                                    link = "ext:e:" + link;
                                    break;
                                default:
                                    break;
                            }
                            return link;
                        }
                        result = com.uc.bordcast.StreamUtils.looksLikeHost(trimmed) ? "http://" + trimmed : trimmed;
                    }
                    return result;
                }
                return trimmed;
            } catch (Exception e) {
                result = trimmed;
            }
        } else {
            result = url;
        }
        return result;
    }

    private void showBrowserView() {
        showView(browserView);
    }

    /**
     * Acts only for windows marked with sign 3. The task moves to the back, and then the callback
     * action is started if it has at least three characters; a missing activity for it is ignored.
     */
    private void handleBackIntent() {
        if (getCurrentWindow() != null) {
            switch (getCurrentWindow().getThirdWinSign()) {
                case 3: {
                    String intentAction = getCurrentWindow().getCallBackAction();
                    browserActivity.moveTaskToBack(true);
                    if (intentAction != null && intentAction.length() >= 3) {
                        Intent intent = new Intent(intentAction);
                        intent.setFlags(536870912);
                        try {
                            browserActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Fills the page-attributes dialog with the title, address, link and image of the current
     * window. Each copy button is hidden when its value is missing, and the address button also
     * for ext:waiting.
     */
    private void showPageAttrs() {
        if (getCurrentWindow() != null) {
            View view = LayoutInflater.from(browserActivity)
                    .inflate(com.uc.browser.hi.R.layout.browser_dialog_pageattrs, null);
            com.uc.bordcast.StreamUtils.applyBackground(view, 10052);
            com.uc.bordcast.StreamUtils.applyDialogBackground(view);
            com.uc.bordcast.StreamUtils.applyDialogText(view);
            StringResources.getInstance();
            int color = StringResources.getColor(63);
            TextView dialogTitle = (TextView) view.findViewById(com.uc.browser.hi.R.id.dialog_title);
            TextView titleValue = (TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_title);
            TextView addressLabel = (TextView) view.findViewById(com.uc.browser.hi.R.id.page_address);
            TextView addressValue = (TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_address);
            TextView linkLabel = (TextView) view.findViewById(com.uc.browser.hi.R.id.page_href_url);
            TextView linkValue = (TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_url);
            TextView imageLabel = (TextView) view.findViewById(com.uc.browser.hi.R.id.page_image_url);
            TextView imageValue = (TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_image_url);
            dialogTitle.setText(StringResources.getInstance().getString(153));
            addressLabel.setText(StringResources.getInstance().getString(148));
            linkLabel.setText(StringResources.getInstance().getString(150));
            imageLabel.setText(StringResources.getInstance().getString(151));
            dialogTitle.setTextColor(color);
            titleValue.setTextColor(color);
            addressLabel.setTextColor(color);
            addressValue.setTextColor(color);
            linkLabel.setTextColor(color);
            linkValue.setTextColor(color);
            imageLabel.setTextColor(color);
            imageValue.setTextColor(color);
            Button copyAddress = (Button) view.findViewById(com.uc.browser.hi.R.id.pageattr_button_copy_address);
            Button copyLink = (Button) view.findViewById(com.uc.browser.hi.R.id.pageattr_button_copy_url);
            Button copyImage = (Button) view.findViewById(com.uc.browser.hi.R.id.pageattr_button_copy_image_url);
            copyAddress.setText(StringResources.getInstance().getString(149));
            copyLink.setText(StringResources.getInstance().getString(149));
            copyImage.setText(StringResources.getInstance().getString(149));
            String title = getCurrentWindow().getTitle();
            ((TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_title)).setText(title);
            String url = getCurrentWindow().getUrl();
            if (url == null || url.length() == 0 || url.equals("ext:waiting")) {
                copyAddress.setVisibility(4);
            }
            copyAddress.setOnClickListener(new UrlSelectClickListener(this, url));
            ((TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_address))
                    .setText(StringUtil.toDisplayUrl(url));
            String linkUrl = getCurrentWindow().getFocusedLinkUrl();
            // Falls back to the link stashed by a context-menu item and clears it, so it is used
            // at most once.
            if (linkUrl == null) {
                linkUrl = pendingUrl;
                pendingUrl = null;
            }
            if (linkUrl != null && linkUrl.length() != 0) {
                copyLink.setOnClickListener(new UrlLinkClickListener(this, linkUrl));
                ((TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_url))
                        .setText(StringUtil.toDisplayUrl(linkUrl));
            } else {
                copyLink.setVisibility(8);
                ((TextView) view.findViewById(com.uc.browser.hi.R.id.page_href_url)).setVisibility(8);
                ((TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_url)).setVisibility(8);
            }
            String imageUrl = getCurrentWindow().getImageUrl();
            if (imageUrl != null && imageUrl.length() != 0) {
                ((TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_image_url)).setText(imageUrl);
                copyImage.setOnClickListener(new UrlOpenClickListener(this, imageUrl));
            } else {
                view.findViewById(com.uc.browser.hi.R.id.pageattr_image_url).setVisibility(8);
                ((TextView) view.findViewById(com.uc.browser.hi.R.id.browser_page_attrs_image_url)).setVisibility(8);
                copyImage.setVisibility(8);
            }
            CustomDialog2 dialog = new CustomDialog2(browserActivity);
            dialog.setTitle(StringResources.getInstance().getString(39));
            dialog.setIcon(StringResources.getInstance().getDrawable(10064));
            dialog.setCustomView(view);
            dialog.setPositiveButton(StringResources.getInstance().getString(16), null);
            dialog.show();
        }
    }

    /**
     * No null check, so this must not run before INIT_VIEWS has set contentLayout.
     */
    private void hideContentLayout() {
        contentLayout.setVisibility(8);
    }

    /**
     * In full screen off the start page the layout stays hidden. Otherwise it is shown and mainBar
     * is moved back into it. Over a widget page this path dereferences the current window, so one
     * must exist.
     */
    private void showContentLayout() {
        if (contentLayout != null) {
            if (ActivityBrowser.isFullScreen && !getCurrentWindow().isWidgetActive()) {
                contentLayout.setVisibility(8);
            } else {
                contentLayout.setVisibility(0);
                unnamed.ViewUtils.removeFromParent(mainBar);
                contentLayout.addView(mainBar);
            }
        }
    }

    /**
     * The field is cleared before dismiss, so a dismiss that throws still leaves it null.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                Dialog dialog = progressDialog;
                progressDialog = null;
                dialog.dismiss();
            }
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    /**
     * Wi-Fi restores the backed-up image quality with compression 0. Other networks use 50 when
     * the WAP compress setting is on, else 0. In both cases the image mode state is reset to 0.
     */
    private static void applyNetworkImageMode(boolean isWifi) {
        unnamed.Settings2 settings = unnamed.SettingsManager.getSettings();
        if (isWifi) {
            settings.setImageQuality(settings.getImageQualityBak());
            settings.setImageCompression(0);
        } else if (settings.getWapCompressTransit()) {
            settings.setImageCompression(50);
        } else {
            settings.setImageCompression(0);
        }
        unnamed.SettingsManager.imageModeState = 0;
    }

    /**
     * arg1 1 shows the text as a toast. Any other value shows a dialog whose buttons open the
     * traffic page or only count a statistic.
     */
    private void showPromptMessage(Message message) {
        if (message != null && message.obj != null) {
            String text = (String) message.obj;
            if (message.arg1 == 1) {
                Toast.makeText(browserActivity, text, 0).show();
            } else {
                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                dialog.setMessage(text);
                dialog.setPositiveButton(StringResources.getInstance().getString(513),
                        new TrafficStatPageListener(this));
                dialog.setNegativeButton(StringResources.getInstance().getString(512),
                        new StatCounterListener());
                dialog.show();
            }
        }
    }

    /**
     * Adds a trailing slash when missing: "/sdcard" and "a.jpg" attach "/sdcard/" and "a.jpg".
     */
    private void uploadFile(String directory, String fileName) {
        if (directory != null && fileName != null && getCurrentWindow() != null) {
            String path = !directory.endsWith("/") ? directory + "/" : directory;
            getCurrentWindow().attachFile(path, fileName);
        }
    }

    /**
     * The handler of a page's request for a new window. The new popup window's WebView is put into
     * the WebViewTransport before the message is sent back, as the WebView window-creation flow
     * requires. The window then becomes current. Without room WINDOW_LIMIT_REACHED is posted and
     * message.obj is left unanswered.
     */
    private void openWebViewWindow(Message message) {
        if (windowManager.hasRoom()) {
            WindowUCWeb window = createWindow(null);
            window.setType(1);
            window.initAsPopup();
            if (getCurrentWindow() != null && getCurrentWindow().isForcedWebkit()) {
                // Inherits the current window's forced-webkit setting.
                window.setSignWebkitForce((byte) 1);
            }
            ((WebView.WebViewTransport) message.obj).setWebView(window.getZoomWebView());
            message.sendToTarget();
            switchToWindow(window, 0);
        } else {
            sendEmptyMessage(unnamed.MessageIds.WINDOW_LIMIT_REACHED);
        }
    }

    /**
     * Refreshes the bar states and shows or hides the full-screen stop button.
     */
    private void updateFullScreen(boolean loading) {
        updateControlBars();
        if (fullScreenBar != null) {
            fullScreenBar.setStopButtonVisible(loading);
        }
    }

    /**
     * Without force, no network (type 0) shows an error alert. Otherwise all sessions refresh,
     * loadingPending lets the next back key cancel, and sessionCallback is attached.
     */
    private void refreshNetworkState(boolean force) {
        if (!force && NetworkInfo2.getNetworkType() == 0) {
            sendMessageObject(unnamed.MessageIds.SHOW_ERROR_ALERT, StringResources.getInstance().getString(563));
        } else {
            loadingPending = true;
            BrowserSessionManager.refreshAll();
            BrowserSessionManager.getInstance().addCallback(sessionCallback);
        }
    }

    /**
     * Runs once: the exiting flag blocks later calls and makes handleMessage drop all messages.
     * The progress timer stops only when no window loads. The menu and the download service stop,
     * BEFORE_EXIT is sent and release runs before the activity finishes. restart is then recorded
     * on the activity.
     */
    private void exitApp(boolean restart) {
        if (!ActivityBrowser.isExitingFlag()) {
            ActivityBrowser.isExiting = true;
            if (!hasLoadingWindow()) {
                UCCustomProgressBar bar = toolbarController.getActiveBar();
                if (bar != null) {
                    bar.stopProgressTimer();
                }
            }
            if (statusBarController != null && statusBarController.isShowing()) {
                statusBarController.dismiss();
                statusBarController = null;
            }
            if (unnamed.DownloadServiceState.getInstance().isRunning()) {
                unnamed.DownloadServiceState.getInstance();
                unnamed.DownloadServiceState.stop();
            }
            unnamed.MessageDispatcher.sendWhat(unnamed.MessageIds.BEFORE_EXIT);
            release();
            if (browserActivity != null) {
                browserActivity.finish();
                browserActivity.restartOnExit = restart;
            }
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Once the exiting flag is set, every message is dropped here.
        if (ActivityBrowser.isExitingFlag()) {
            return;
        }
        // Builds the view tree, the window list and the bar wiring. This must run before any
        // handler that uses windowManager, browserView, contentLayout or mainLayout without a null
        // check.
        if (msg.what == unnamed.MessageIds.INIT_VIEWS) {
            mainBar = new ViewMainBar(browserActivity);
            com.uc.widget.SegmentedBar navBar = mainBar.getControlBar();
            if (navBar != null) {
                navBar.addListener(this);
            }
            statusBarController = new MenuDialog(browserActivity);
            if (fullScreenBar != null) {
                fullScreenBar.destroyDrawingCache();
                fullScreenBar = null;
            }
            // A fresh, empty window list; every later window operation goes through it.
            windowManager = new WindowUCWebList();
            browserView = new BrowserView(browserActivity);
            toolbarController.setControlBar(browserView.getControlBar());
            mainLayout = browserView.getOverlayLayout();
            bottomButtonLayout = browserView.getBottomLayer();
            contentLayout = browserView.getControlBar();
            rootFrame = browserView.getWindowContainer();
            ViewWebSch navView = browserView.getSearchBar();
            toolbarController.setMainSch(navView);
            navView.setHideShowListener(new StatusListener());
            UCCustomProgressBar progressBar = browserView.getProgressBar();
            toolbarController.setSecondaryBar(progressBar);
            progressBar.setProgressBarListener(new ProgressBarListener(this));
            // Shows a URL stored in currentUrl in the new address bar.
            if (currentUrl != null) {
                updateCurrentUrl(currentUrl);
            }
            if (mainBar != null) {
                unnamed.ViewUtils.removeFromParent(mainBar);
                contentLayout.addView(mainBar);
                mainBar.setOnTouchListener(new TouchToggleListener(this));
            }
            if (fullScreenBar != null) {
                hideContentLayout();
                unnamed.ViewUtils.removeFromParent(fullScreenBar);
                mainLayout.addView(fullScreenBar);
                mainLayout.findViewById(com.uc.browser.hi.R.id.controlbar_layout).setVisibility(8);
            }
            // Every start opens a first window on the start page.
            loadUrlInNewTab("ext:startpage");
            showCaptureSettings();
            // Time from UCBrowser.appStartTime to here, bucketed only while the settings report
            // active state. For example, 1200 ms falls in (1000, 1500] and records q23; a negative
            // elapsed time records nothing.
            if (unnamed.SettingsManager.getInstance().isActiveState()) {
                long elapsed = System.currentTimeMillis() - UCBrowser.appStartTime;
                if (elapsed >= 0L && elapsed <= 500L) {
                    unnamed.StatCollector.recordSecondary("q21");
                } else if (elapsed > 500L && elapsed <= 1000L) {
                    unnamed.StatCollector.recordSecondary("q22");
                } else if (elapsed > 1000L && elapsed <= 1500L) {
                    unnamed.StatCollector.recordSecondary("q23");
                } else if (elapsed > 1500L && elapsed <= 2000L) {
                    unnamed.StatCollector.recordSecondary("q24");
                } else if (elapsed > 2000L && elapsed <= 3000L) {
                    unnamed.StatCollector.recordSecondary("q25");
                } else if (elapsed > 3000L && elapsed <= 4000L) {
                    unnamed.StatCollector.recordSecondary("q26");
                } else if (elapsed > 4000L && elapsed <= 5000L) {
                    unnamed.StatCollector.recordSecondary("q27");
                } else if (elapsed > 5000L && elapsed <= 7000L) {
                    unnamed.StatCollector.recordSecondary("q28");
                } else if (elapsed > 7000L && elapsed <= 9000L) {
                    unnamed.StatCollector.recordSecondary("q29");
                } else if (elapsed > 9000L && elapsed <= 11000L) {
                    unnamed.StatCollector.recordSecondary("q30");
                } else if (elapsed > 11000L) {
                    unnamed.StatCollector.recordSecondary("q31");
                }
            }
            // Memory statistics are gathered on a separate thread so this handler does not wait
            // for them.
            new Thread(new MemoryStatsUpdater()).start();
        } else if (msg.what == unnamed.MessageIds.RETURN_HOME) {
            // Stops the current load, then loads the start page unless the window already shows
            // it.
            if (getCurrentWindow() != null) {
                getCurrentWindow().stopAndReset();
            }
            if (getCurrentWindow() != null && !getCurrentWindow().isWidgetActive()) {
                loadInputUrl("ext:startpage");
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_BROWSER_VIEW) {
            showBrowserView();
        } else if (msg.what == unnamed.MessageIds.RESHOW_BROWSER_VIEW) {
            // Cancels queued copies of this message so that repeated requests give one show.
            unnamed.MessageDispatcher.cancelMessages(unnamed.MessageIds.RESHOW_BROWSER_VIEW);
            showBrowserView();
        } else if (msg.what == unnamed.MessageIds.SWITCH_WINDOW) {
            // arg1 is the index into the window list; a null window there does nothing. The page
            // button follows whether the new window has a content page.
            WindowUCWeb window = windowManager.getWindow(msg.arg1);
            if (window != null) {
                activateWindow(window);
                updatePageTitle(window.getTitle());
                refreshWindow(window);
                updatePageUpDownButton(window != null && window.isContentShown());
                updateCurrentUrl(getCurrentUrl());
            }
        } else if (msg.what == unnamed.MessageIds.STARTUP_CHECKS) {
            // Startup checks: a platform notice when StreamUtils rejects the platform, a blank
            // background window when a reset is flagged, and night mode applied from settings.
            if (!com.uc.bordcast.StreamUtils.isPlatformSupported(ActivityBrowser.getInstance())) {
                sendEmptyMessage(unnamed.MessageIds.SHOW_PLATFORM_NOTICE);
            }
            unnamed.SettingsManager.getInstance();
            if (unnamed.AppConfig.resetRequired) {
                sendEmptyMessage(unnamed.MessageIds.OPEN_HOME_IN_NEW_WINDOW);
            }
            if (unnamed.SettingsManager.getSettings().getNightMode()) {
                // Source 1 makes setStatusAndPath skip its tip dialog when night mode comes back
                // at start.
                sendMessageWithArg(unnamed.MessageIds.SET_NIGHT_MODE, 1, Integer.valueOf(1));
            } else {
                sendMessageWithArg(unnamed.MessageIds.SET_NIGHT_MODE, -1, Integer.valueOf(0));
            }
        } else if (msg.what == unnamed.MessageIds.SCAN_BARCODE) {
            unnamed.StatCollector.recordStat(1, unnamed.StatCollector.BARCODE_SCAN);
            Intent intent = new Intent();
            intent.putExtra("BARCODE_SCAN_FULLSCREEN", true);
            intent.setClass(browserActivity, CaptureActivity.class);
            // Request 10; handleActivityResult reads the scan result.
            browserActivity.startActivityForResult(intent, 10);
        } else if (msg.what == unnamed.MessageIds.SHARE_PAGE) {
            showShareDialog();
        } else if (msg.what == unnamed.MessageIds.TOGGLE_SHORTCUT_PANEL) {
            // Toggles the shortcut panel and records the statistic either way.
            if (!ShortcutManager.getInstance().isShowing()) {
                ShortcutManager.getInstance().show(browserActivity);
            } else {
                ShortcutManager.getInstance().dismiss();
            }
            unnamed.StatCollector.recordDefault(unnamed.StatCollector.SHORTCUT_PANEL);
        } else if (msg.what == unnamed.MessageIds.TOGGLE_VIEW_MODE) {
            // Flips the browser mode between 0 and 1 and leaves other values alone. The current
            // URL then loads again unless the menu is open or the URL is special, in which case
            // loading only stops.
            unnamed.Settings2 settings = unnamed.SettingsManager.getSettings();
            int mode = settings.getBrowserMode();
            if (mode == 0) {
                updateInputBox();
                settings.setBrowserMode(1);
            } else if (mode == 1) {
                settings.setBrowserMode(0);
            }
            if (!isStatusBarShown() && !com.uc.bordcast.StreamUtils.isSpecialUrl(getCurrentUrl())) {
                sendMessageObject(unnamed.MessageIds.LOAD_URL, getCurrentUrl());
            } else {
                stopLoading();
            }
        } else if (msg.what == unnamed.MessageIds.TOGGLE_NO_HISTORY) {
            unnamed.Settings2 settings = unnamed.SettingsManager.getSettings();
            boolean currentNoHistory = settings.getNoTraceBrowsing();
            // Turning the mode off shows a dialog and turning it on shows a toast. The setting
            // flips right away in both cases, before any dialog button is pressed.
            if (currentNoHistory) {
                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                dialog.setTitle(StringResources.getInstance().getString(181));
                dialog.setIcon(StringResources.getInstance().getDrawable(10064));
                dialog.setMessage(StringResources.getInstance().getString(180));
                dialog.setPositiveButton(StringResources.getInstance().getString(184), new PendingActionClickListener(this));
                dialog.setNegativeButton(StringResources.getInstance().getString(183), new SimpleDismissListener());
                dialog.show();
            } else {
                Toast.makeText(browserActivity, StringResources.getInstance().getString(340), 100).show();
            }
            settings.setNoTraceBrowsing(!currentNoHistory);
        } else if (msg.what == unnamed.MessageIds.LOAD_URL || msg.what == unnamed.MessageIds.OPEN_EXTERNAL_LINK) {
            // Only String objects count; text that trims to empty is ignored.
            if (msg.obj != null && msg.obj instanceof String) {
                String url = ((String) msg.obj).trim();
                if (!StringUtil.isEmpty(url)) {
                    loadInputUrl(url);
                }
            }
        } else if (msg.what == unnamed.MessageIds.LOAD_URL_INTO_WINDOW) {
            Object[] params = (Object[]) msg.obj;
            // obj must be a two-element array of url and target window; any other shape is
            // ignored.
            if (params != null && params.length == 2) {
                loadUrl((String) params[0], (WindowUCWeb) params[1]);
            }
        } else if (msg.what == unnamed.MessageIds.STOP_LOADING) {
            stopLoading();
        } else if (msg.what == unnamed.MessageIds.NAVIGATE) {
            // obj is an Integer: positive goes forward, zero or negative goes back.
            if (((Integer) msg.obj).intValue() > 0) {
                goForward();
            } else {
                navigateBack();
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_WINDOW_LIST) {
            showWindowMenu();
        } else if (msg.what == unnamed.MessageIds.WINDOW_LIMIT_REACHED) {
            Toast.makeText(browserActivity, StringResources.getInstance().getString(289), 0).show();
        } else if (msg.what == unnamed.MessageIds.OPEN_IN_NEW_WINDOW) {
            loadUrlInNewTab((String) msg.obj);
        } else if (msg.what == unnamed.MessageIds.OPEN_IN_BACKGROUND_WINDOW) {
            loadUrlInWindow(1, (String) msg.obj);
        } else if (msg.what == unnamed.MessageIds.SET_FULLSCREEN) {
            // obj 1 enters full screen and 0 leaves it; any other value changes nothing.
            // FULLSCREEN_CHANGED is posted in all three cases. Exceptions inside either branch are
            // swallowed, and whatever had already run stays applied.
            int fullscreenState = (Integer) msg.obj;
            if (1 == fullscreenState) {
                try {
                    ActivityBrowser.isFullScreen = true;
                    addFullScreenBar();
                    if (getCurrentWindow() != null && getCurrentWindow().isLoadingState()) {
                        refreshToolbars();
                    }
                    resetFullScreenWindows();
                    if (getCurrentWindow() != null && !getCurrentWindow().isWidgetActive()) {
                        ViewControlBarFullScreen bar = fullScreenBar;
                        canGoBack();
                        bar.setExternalMode(isExternalLaunch());
                        fullScreenBar.setToggleState(isBackAvailable(), getCurrentWindow().canGoForward());
                    }
                    unnamed.SettingsManager.getSettings().setFullScreen(true);
                    boolean onStartPage = getCurrentWindow() != null && getCurrentWindow().isWidgetActive();
                    ViewMainBar.setStartPageMode(onStartPage);
                    if (fullScreenBar != null) {
                        fullScreenBar.setHomeItemIcon(onStartPage);
                    }
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browserActivity);
                    // The full-screen tip counter rises by one on each entry off the start page
                    // and stops at 3.
                    int tipCount = prefs.getInt("uc_tips_fullscreen", 0);
                    if (tipCount < 3 && getCurrentWindow() != null && !getCurrentWindow().isWidgetActive()) {
                        SharedPreferences.Editor editor = prefs.edit();
                        tipCount++;
                        editor.putInt("uc_tips_fullscreen", tipCount).commit();
                    }
                    if (!unnamed.UiUtils.isFullscreen(browserActivity)) {
                        unnamed.UiUtils.setFullscreen(browserActivity, false);
                    }
                    if (getCurrentWindow() != null) {
                        requestLayoutIfNeeded(getCurrentWindow());
                        toolbarController.setOverlay(true, getCurrentWindow());
                    }
                } catch (Exception e) {
                }
            } else if (fullscreenState == 0) {
                try {
                    ActivityBrowser.isFullScreen = false;
                    resetFullScreenWindows();
                    unnamed.SettingsManager.getSettings().setFullScreen(false);
                    if (getCurrentWindow() != null && !getCurrentWindow().isWidgetActive() && contentLayout != null) {
                        contentLayout.setVisibility(0);
                    }
                    if (unnamed.UiUtils.isFullscreen(browserActivity)) {
                        unnamed.UiUtils.setFullscreen(browserActivity, true);
                    }
                    if (getCurrentWindow() != null) {
                        requestLayoutIfNeeded(getCurrentWindow());
                        toolbarController.setOverlay(false, getCurrentWindow());
                    }
                    // The full-screen bar is removed last, after the layout request and the
                    // toolbar overlay switch have run.
                    removeFullScreenBar();
                } catch (Exception e) {
                }
            }
            sendEmptyMessage(unnamed.MessageIds.FULLSCREEN_CHANGED);
        } else if (msg.what == unnamed.MessageIds.RELOAD) {
            // The title shows the loading text before the reload starts.
            if (getCurrentWindow() != null) {
                setTitleToLoading();
                getCurrentWindow().reloadPage();
            }
        } else if (msg.what == unnamed.MessageIds.SET_TITLE_TEXT) {
            setTitleText((String) msg.obj);
        } else if (msg.what == unnamed.MessageIds.REFRESH_TOOLBARS) {
            refreshToolbars();
        } else if (msg.what == unnamed.MessageIds.RELEASE_WAKE_LOCK) {
            // The delayed timeout posted from onEvent; it releases only if the lock is still held.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if (msg.what == unnamed.MessageIds.SAVE_FILE) {
            // obj is a String array; elements 0 and 3 go to StreamUtils.saveFile, and element 0
            // must be non-null. obj is cleared afterwards.
            if (msg.obj instanceof String[]) {
                String[] params = (String[]) msg.obj;
                if (params != null && params[0] != null) {
                    com.uc.bordcast.StreamUtils.saveFile(params[0], params[3]);
                }
                msg.obj = null;
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_PAGE_ATTRS) {
            showPageAttrs();
        } else if (msg.what == unnamed.MessageIds.CLEAR_TEMP_DATA) {
            clearTempData();
        } else if (msg.what == unnamed.MessageIds.PAUSE_WINDOW) {
            if (getCurrentWindow() != null) {
                getCurrentWindow().pauseZoomView();
            }
        } else if (msg.what == unnamed.MessageIds.RESUME_WINDOW) {
            if (getCurrentWindow() != null) {
                getCurrentWindow().resumeZoomView();
            }
        } else if (msg.what == unnamed.MessageIds.QUIET_NOTICE) {
            // no action
        } else if (msg.what == unnamed.MessageIds.SET_NIGHT_MODE) {
            // obj carries the mode as text and arg1 the source, which decides on the tip dialog in
            // setStatusAndPath.
            String value = msg.obj.toString();
            int source = msg.arg1;
            browserView.getRootView();
            setStatusAndPath(value, source);
        } else if (msg.what == unnamed.MessageIds.SHOW_INPUT_BOX) {
            Object msgData = msg.obj;
            if (msgData != null) {
                try {
                    // The box is created once, with TitleTextListener as its target.
                    if (inputBox == null) {
                        inputBox = new DriftEditTextForRelativeLayout(browserActivity);
                        inputBox.setTarget(new TitleTextListener(this));
                    }
                    try {
                        // Added to rootFrame only once and brought to the front on every request;
                        // failures here are ignored.
                        if (inputBox.getParent() == null) {
                            rootFrame.addView(inputBox, new FrameLayout.LayoutParams(-2, -2, 51));
                        }
                        inputBox.bringToFront();
                    } catch (Exception e) {
                    }
                    Bundle inputData = (Bundle) msgData;
                    String xStr = inputData.getString("x");
                    String yStr = inputData.getString("y");
                    String widthStr = inputData.getString("width");
                    String heightStr = inputData.getString("height");
                    String singleStr = inputData.getString("single");
                    String textStr = inputData.getString("text");
                    String textSizeStr = inputData.getString("textsize");
                    inputData.getString("backgroundColor");
                    String textColorStr = inputData.getString("textColor");
                    boolean isPassword = inputData.getBoolean("password");
                    int maxLength = inputData.getInt("maxlength");
                    // x, y, width, height and single are required. textColor is parsed in the same
                    // step, so a missing textColor throws and the outer catch drops the request.
                    if (xStr != null && yStr != null && widthStr != null && heightStr != null && singleStr != null) {
                        int x = Integer.parseInt(xStr);
                        int y = Integer.parseInt(yStr);
                        int width = Integer.parseInt(widthStr);
                        int height = Integer.parseInt(heightStr);
                        int single = Integer.parseInt(singleStr);
                        int textColor = Integer.parseInt(textColorStr);
                        boolean isSingle = single == 1;
                        int textSize = 16;
                        // A textsize that does not parse falls back to
                        // BrowserSessionManager.getPageMode; an absent one keeps 16.
                        if (textSizeStr != null) {
                            try {
                                textSize = Integer.parseInt(textSizeStr);
                            } catch (Exception ex) {
                                BrowserSessionManager.getInstance();
                                textSize = BrowserSessionManager.getPageMode();
                            }
                        }
                        int textHeight = com.uc.platform.FontCache.getFont(textSize).getLineHeight();
                        byte inputStyle = PageData.inputStyle;
                        // Padding centres one line of text in the box but is capped at half of
                        // PageData.inputPaddingLimit. Height 40 with a 20 px line gives 10, which
                        // a limit of 16 caps to 8.
                        int padding = Math.min((height - textHeight) / 2, PageData.inputPaddingLimit / 2);
                        // The box is shown only over a content or widget page.
                        if (getCurrentWindow() != null
                                && (getCurrentWindow().isContentShown() || getCurrentWindow().isWidgetActive())
                                && inputBox != null) {
                            inputBox.show(x, y, width, height, isSingle, textSize, textStr, padding, inputStyle,
                                    isPassword, maxLength, textColor);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else if (msg.what == unnamed.MessageIds.SET_INPUT_VALUE) {
            String value = msg.obj.toString();
            // Errors from the window call, including a missing window, are swallowed.
            try {
                getCurrentWindow().setInputBoxValue(value);
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.UPDATE_INPUT_BOX) {
            updateInputBox();
        } else if (msg.what == unnamed.MessageIds.SET_CONTENT_LAYOUT_HIDDEN) {
            // 1 hides the control layout and 0 shows it; other values do nothing.
            if (1 == ((Integer) msg.obj).intValue()) {
                hideContentLayout();
            } else if (((Integer) msg.obj).intValue() == 0) {
                showContentLayout();
            }
        } else if (msg.what == unnamed.MessageIds.SEARCH_OR_OPEN) {
            String urlOrQuery = (String) msg.obj;
            if (!StringUtil.isEmpty(urlOrQuery)) {
                // With no room for another window, the window list closes and the text loads into
                // the current window; otherwise it opens in a new one. Full screen is reapplied
                // from settings afterwards.
                if (!windowManager.hasRoom()) {
                    dismissWindowList();
                    loadInputUrl(urlOrQuery);
                } else {
                    loadUrlInNewTab(urlOrQuery);
                }
                showCaptureSettings();
            }
        } else if (msg.what == unnamed.MessageIds.BACK_KEY) {
            // Exactly one action happens: a loading window stops, a pending network start is
            // cancelled, or the window goes back. When the window was launched by another app,
            // handleBackIntent runs in place of going back.
            if (getCurrentWindow() != null) {
                boolean loading = getCurrentWindow().isLoadingState();
                getCurrentWindow().dismissPopups();
                getCurrentWindow().resetWidgetState();
                if (loading) {
                    getCurrentWindow().stopAndReset();
                } else if (loadingPending) {
                    loadingPending = false;
                    getCurrentWindow().stopLoading();
                } else if (!isExternalLaunch()) {
                    navigateBack();
                    unnamed.StatCollector.recordStat(0, unnamed.StatCollector.BACK_KEY);
                } else {
                    handleBackIntent();
                }
            }
        } else if (msg.what == unnamed.MessageIds.BACK_KEY_ALT) {
            // Unlike BACK_KEY, stopping a load or cancelling a pending network start does not end
            // the handling: going back, or handleBackIntent, follows in the same call.
            if (getCurrentWindow() != null) {
                boolean loading = getCurrentWindow().isLoadingState();
                getCurrentWindow().dismissPopups();
                getCurrentWindow().resetWidgetState();
                if (loading) {
                    getCurrentWindow().stopAndReset();
                } else if (loadingPending) {
                    loadingPending = false;
                    getCurrentWindow().stopLoading();
                }
                if (!isExternalLaunch()) {
                    navigateBack();
                    unnamed.StatCollector.recordStat(0, unnamed.StatCollector.BACK_KEY);
                } else {
                    handleBackIntent();
                }
            }
        } else if (msg.what == unnamed.MessageIds.TOGGLE_RELOAD) {
            if (getCurrentWindow() != null) {
                // Reloads an idle page and stops a loading one.
                if (!getCurrentWindow().isLoadingState()) {
                    getCurrentWindow().reloadPage();
                } else {
                    getCurrentWindow().stopAndReset();
                }
            }
        } else if (msg.what == unnamed.MessageIds.START_NETWORK_CHECK) {
            // Loading stops first. Without a network (type 0) an error alert is shown; otherwise
            // the stop button is hidden and CONNECT_NETWORK continues the work.
            stopLoading();
            if (NetworkInfo2.getNetworkType() == 0) {
                sendMessageObject(unnamed.MessageIds.SHOW_ERROR_ALERT, StringResources.getInstance().getString(563));
            } else {
                if (fullScreenBar != null) {
                    fullScreenBar.setStopButtonVisible(false);
                }
                sendEmptyMessage(unnamed.MessageIds.CONNECT_NETWORK);
            }
        } else if (msg.what == unnamed.MessageIds.CONNECT_NETWORK) {
            // loadingPending lets the next back key cancel this start.
            loadingPending = true;
            BrowserSessionManager.enableNetworkState();
            BrowserSessionManager.getInstance().addCallback(sessionCallback);
        } else if (msg.what == unnamed.MessageIds.REFRESH_NETWORK) {
            refreshNetworkState(false);
        } else if (msg.what == unnamed.MessageIds.REFRESH_NETWORK_FORCED) {
            refreshNetworkState(true);
        } else if (msg.what == unnamed.MessageIds.CLEAR_FORM_DATA) {
            try {
                // Clears WebView form data; failures are ignored.
                WebViewDatabase.getInstance(browserActivity).clearFormData();
            } catch (Exception e) {
            }
            System.gc();
        } else if (msg.what == unnamed.MessageIds.SHOW_PLATFORM_NOTICE) {
            // Shown only when isPlatformNoticeNeeded holds. Setting noticeShowing defers upgrade
            // dialogs until resetPendingNavigation clears it.
            if (isPlatformNoticeNeeded()) {
                unnamed.StatCollector.recordSecondary("h09");
                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                dialog.setMessage(StringResources.getInstance().getString(127));
                dialog.setPositiveButton(StringResources.getInstance().getString(16), new RestartBrowserListener(browserActivity));
                dialog.setNegativeButton(StringResources.getInstance().getString(15), new DismissClickListener2());
                dialog.setOnDismissListener(new DialogDismissListener(this));
                dialog.show();
                noticeShowing = true;
            }
        } else if (msg.what == unnamed.MessageIds.CLOSE_CURRENT_WINDOW) {
            closeCurrentWindow();
            System.gc();
        } else if (msg.what == unnamed.MessageIds.CLOSE_OTHER_WINDOWS) {
            closeOtherWindows();
        } else if (msg.what == unnamed.MessageIds.OPEN_FEEDBACK) {
            // The feedback page the server names (advise_menu), in the user's language.
            String feedbackUrl = BrowserSessionManager.getInstance().getPageUrl();
            // Loads the page URL the session holds, with {1} replaced by the current language
            // code; nothing happens if the URL is empty.
            if (feedbackUrl != null && feedbackUrl.length() != 0) {
                sendMessageObject(unnamed.MessageIds.LOAD_URL, feedbackUrl.replace("{1}", LanguageManager.getLanguageCode()));
            }
        } else if (msg.what == unnamed.MessageIds.KEY_LEFT) {
            if (getCurrentWindow() != null) {
                // Synthesised key-down events with codes 21 and 22, the same codes handleKeyDown
                // passes to the window. The volume keys post these two messages when their paging
                // feature is on.
                KeyEvent leftEvent = new KeyEvent(0, 21);
                getCurrentWindow().handleNavKey(21, leftEvent);
            }
        } else if (msg.what == unnamed.MessageIds.KEY_RIGHT) {
            if (getCurrentWindow() != null) {
                KeyEvent rightEvent = new KeyEvent(0, 22);
                getCurrentWindow().handleNavKey(22, rightEvent);
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_PAGE_TOP_BOTTOM) {
            try {
                // The button is built once. Its saved margins (-1 when never saved) and the
                // one-time tip flag come from default preferences, and its margin limits from the
                // search bar and control bar heights. arg1 and arg2 go to showWithDelay on every
                // call.
                if (bottomButtonLayout != null && unnamed.SettingsManager.getSettings().getNeedShowTopBottomButton()) {
                    if (pageTopBottomButton == null) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browserActivity);
                        int[] margins = {prefs.getInt("page_top_bottom_button_right_mergin", -1),
                                prefs.getInt("page_top_bottom_button_top_mergin", -1)};
                        pageTopBottomButton = new PageTopBottomButton(browserActivity, margins);
                        boolean showTips = prefs.getBoolean("page_topbottom_button_show_tips", true);
                        pageTopBottomButton.setNeedShowTips(showTips);
                        pageTopBottomButton.setMarginLimits(browserView.getSearchBar().getHeight(),
                                browserView.getControlBar().getHeight());
                        if (showTips) {
                            prefs.edit().putBoolean("page_topbottom_button_show_tips", false).commit();
                        }
                        bottomButtonLayout.addView(pageTopBottomButton);
                    }
                    pageTopBottomButton.showWithDelay(msg.arg1, msg.arg2);
                }
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.HIDE_PAGE_TOP_BOTTOM) {
            if (getCurrentWindow() != null && pageTopBottomButton != null) {
                pageTopBottomButton.hide();
            }
        } else if (msg.what == unnamed.MessageIds.SAVE_PAGE_TOP_BOTTOM_POSITION) {
            if (pageTopBottomButton != null) {
                // Saves the current margins under the same keys the creation step reads, then
                // hides the button one second later.
                RelativeLayout.LayoutParams params = pageTopBottomButton.getButtonParams();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browserActivity);
                prefs.edit().putInt("page_top_bottom_button_right_mergin", params.rightMargin).commit();
                prefs.edit().putInt("page_top_bottom_button_top_mergin", params.topMargin).commit();
                sendMessageDelayed(unnamed.MessageIds.HIDE_PAGE_TOP_BOTTOM, 1000L);
            }
        } else if (msg.what == unnamed.MessageIds.LOW_MEMORY) {
            try {
                // An OutOfMemoryError while showing the toast is ignored.
                Toast.makeText(browserActivity, StringResources.getInstance().getString(351), 0).show();
            } catch (OutOfMemoryError oom) {
            }
        } else if (msg.what == unnamed.MessageIds.OPEN_CONTEXT_MENU) {
            if (getCurrentWindow() != null) {
                browserActivity.openContextMenu(getCurrentWindow());
            }
        } else if (msg.what == unnamed.MessageIds.APPLY_ORIENTATION) {
            ActivityBrowser.applyOrientation((Activity) browserActivity);
        } else if (msg.what == unnamed.MessageIds.SHOW_VOLUME_KEY_OPTIONS) {
            unnamed.Settings2 settings = unnamed.SettingsManager.getSettings();
            // The three items start from the volume-zoom setting, the volume paging feature flag
            // and a positive page-button state. The checkbox listener edits the same array that
            // the apply listener later reads, along with the old paging and button values.
            int buttonState = settings.getPageButtonState();
            CustomDialog2 dialog = new CustomDialog2(browserActivity);
            dialog.setTitle(StringResources.getInstance().getString(169));
            dialog.setIcon(StringResources.getInstance().getDrawable(10064));
            String[] items = StringResources.getInstance().getStringArray(8);
            boolean[] itemsSelected = new boolean[items.length];
            boolean showButton = buttonState > 0;
            boolean volumeZoom = settings.getVolumeKeyZoom();
            unnamed.SettingsManager.getInstance();
            boolean volumePaging = unnamed.SettingsManager.isFeatureEnabled();
            itemsSelected[0] = volumeZoom;
            itemsSelected[1] = volumePaging;
            itemsSelected[2] = showButton;
            dialog.setMultiChoiceItems(items, itemsSelected, new CheckedItemsListener(itemsSelected));
            dialog.setPositiveButton(StringResources.getInstance().getString(16),
                    new SettingsApplyListener(this, itemsSelected, volumePaging, showButton));
            dialog.setNegativeButton(StringResources.getInstance().getString(15), new PlainDismissListener());
            dialog.show();
        } else if (msg.what == unnamed.MessageIds.TOGGLE_PAGE_UP_DOWN) {
            if (pageUpDownButton == null) {
                pageUpDownButton = createPageUpDownButton();
            }
            if (pageUpDownButton != null) {
                // State 0 becomes 2, and any other value is negated, so 2 and -2 alternate. A
                // positive state shows the button on an unlocked content page and a negative one
                // hides it. The new state is saved.
                if (pageUpDownButton.direction == 0) {
                    pageUpDownButton.direction = 2;
                } else {
                    pageUpDownButton.direction = -pageUpDownButton.direction;
                }
                int state = pageUpDownButton.direction;
                if (state > 0 && getCurrentWindow() != null && getCurrentWindow().isContentShown()) {
                    if (!getCurrentWindow().isPageScrollLocked()) {
                        pageUpDownButton.setVisibility(0);
                    }
                } else {
                    pageUpDownButton.setVisibility(8);
                }
                unnamed.SettingsManager.getSettings().setPageButtonState(state);
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_ERROR_ALERT) {
            // Only a non-null obj opens the alert; an empty string falls back to a default
            // message.
            if (msg.obj != null) {
                String message = msg.obj.toString();
                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                dialog.setTitle(StringResources.getInstance().getString(572));
                dialog.setIcon(StringResources.getInstance().getDrawable(10064));
                if (TextUtils.isEmpty(message)) {
                    dialog.setMessage(StringResources.getInstance().getString(571));
                } else {
                    dialog.setMessage(message);
                }
                dialog.setPositiveButton(StringResources.getInstance().getString(344), null);
                dialog.show();
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_PROGRESS_MESSAGE) {
            if (msg.obj != null) {
                // obj is a Vector of title then message. The dialog cannot be cancelled and
                // replaces any earlier one.
                Vector params = (Vector) msg.obj;
                String dialogTitle = (String) params.elementAt(0);
                String message = (String) params.elementAt(1);
                if (progressDialog != null) {
                    dismissProgressDialog();
                }
                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                dialog.setTitle(dialogTitle);
                View content = LayoutInflater.from(browserActivity)
                        .inflate(com.uc.browser.hi.R.layout.progress_dlg_content, null);
                com.uc.bordcast.StreamUtils.applyBackground(content, 10052);
                TextView msgView = (TextView) content.findViewById(com.uc.browser.hi.R.id.message);
                StringResources.getInstance();
                msgView.setTextColor(StringResources.getColor(62));
                msgView.setText(message);
                dialog.setCustomView(content);
                dialog.setCancelable(false);
                dialog.setPositiveButton(StringResources.getInstance().getString(52), null);
                progressDialog = dialog;
                progressDialog.show();
            }
        } else if (msg.what == unnamed.MessageIds.DISMISS_PROGRESS_MESSAGE) {
            dismissProgressDialog();
        } else if (msg.what == unnamed.MessageIds.WINDOW_COMMAND) {
            if (getCurrentWindow() != null && msg.obj != null) {
                // Hands obj to the window as extra data; a null obj is ignored.
                getCurrentWindow().setExtraData(msg.obj);
            }
        } else if (msg.what == unnamed.MessageIds.SET_LOADING_STATE) {
            // arg1 1 shows the full-screen stop button and any other value hides it.
            if (1 == msg.arg1) {
                updateFullScreen(true);
            } else {
                updateFullScreen(false);
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_LONG_TOAST) {
            if (msg.obj != null) {
                Toast.makeText(browserActivity, msg.obj.toString(), 1).show();
            }
        } else if (msg.what == unnamed.MessageIds.FOCUS_NODE_HREF) {
            // The reply to requestFocusNodeHref from onContextItemSelected. data carries the link
            // url, obj the map holding refUrl, and arg1 the menu item id chosen there. It acts
            // only when a url came back and the window is in zoom mode or absent.
            Bundle data = msg.getData();
            HashMap hashMap = (HashMap) msg.obj;
            int itemId = msg.arg1;
            if (data != null) {
                String url = data.getString("url");
                if (url != null && url.length() != 0 && (getCurrentWindow() == null || getCurrentWindow().isZoomActive())) {
                    String refUrl = (String) hashMap.get("refUrl");
                    switch (itemId) {
                        // Opens the link in a new foreground window. ext:webkit: is inserted when
                        // the current window forces webkit and the link does not already contain
                        // it.
                        case 655361:
                            if (windowManager != null && url != null) {
                                loadUrlInNewTab("InLink:" + (getCurrentWindow() != null
                                        && getCurrentWindow().isForcedWebkit() && !url.contains("ext:webkit:")
                                                ? "ext:webkit:" + url : url));
                                unnamed.StatCollector.recordSecondary("po08");
                            }
                            break;
                        case 655362:
                            loadInputUrl("InLink:" + url);
                            unnamed.StatCollector.recordSecondary("po06");
                            break;
                        case 655363:
                            if (url != null) {
                                // Download request layout: url, referrer, cookie (the link's own,
                                // else the referrer's), file name and a source tag.
                                String[] downloadParams = new String[5];
                                downloadParams[0] = url;
                                downloadParams[1] = refUrl;
                                CookieSyncManager.createInstance(browserActivity.getApplicationContext());
                                downloadParams[2] = CookieManager.getInstance().getCookie(url);
                                if (downloadParams[2] == null || downloadParams[2].length() == 0) {
                                    downloadParams[2] = CookieManager.getInstance().getCookie(refUrl);
                                }
                                // A name guessed as HTML keeps .html or .htm. Any other name is
                                // cut at the last index of the searched character, when present,
                                // and gets .html appended.
                                String fileName = URLUtil.guessFileName(url, null, "text/html");
                                if (fileName != null && !fileName.endsWith(".html") && !fileName.endsWith(".htm")) {
                                    int dotIndex = fileName.lastIndexOf(46);
                                    if (dotIndex >= 0) {
                                        fileName = fileName.substring(0, dotIndex);
                                    }
                                    fileName = fileName + ".html";
                                }
                                downloadParams[3] = fileName;
                                downloadParams[4] = "down:webkit:page";
                                sendMessageObject(unnamed.MessageIds.START_DOWNLOAD, downloadParams);
                            }
                            unnamed.StatCollector.recordSecondary("po10");
                            break;
                        case 655365:
                            // The stashed link is not read by showAddBookmark; a later
                            // showPageAttrs may pick it up.
                            pendingUrl = url;
                            showAddBookmark();
                            unnamed.StatCollector.recordSecondary("po01");
                            break;
                        case 655366:
                            // The stashed link is the fallback showPageAttrs uses for the link
                            // row.
                            pendingUrl = url;
                            showPageAttrs();
                            unnamed.StatCollector.recordSecondary("po03");
                            break;
                        case 655369:
                            // Same link handling as 655361, but the window opens in the
                            // background.
                            if (windowManager != null && url != null) {
                                loadUrlInWindow(1, "InLink:" + (getCurrentWindow() != null
                                        && getCurrentWindow().isForcedWebkit() && !url.contains("ext:webkit:")
                                                ? "ext:webkit:" + url : url));
                            }
                            unnamed.StatCollector.recordSecondary("po09");
                            break;
                        case 655373: {
                            // The toast appears only when UiUtils.addShortcut reports success.
                            String title = data.getString("title");
                            if (unnamed.UiUtils.addShortcut(browserActivity, title)) {
                                Toast.makeText(browserActivity, StringResources.getInstance().getString(497), 0).show();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        } else if (msg.what == unnamed.MessageIds.CHOOSE_FILE) {
            try {
                Object msgData = msg.obj;
                if (msgData != null) {
                    Object[] dataArray = (Object[]) msgData;
                    // obj is [type, max size, file type, filter flag]; shorter arrays are ignored,
                    // and a max size of 0 or below means no limit (-1).
                    if (dataArray.length >= 4) {
                        int type = (Integer) dataArray[0];
                        int maxFileSize = -1;
                        int requestedSize = (Integer) dataArray[1];
                        if (requestedSize > 0) {
                            maxFileSize = requestedSize;
                        }
                        String fileType = (String) dataArray[2];
                        boolean shouldFilt = (Boolean) dataArray[3];
                        // Requests less than 500 ms after the last accepted one are dropped. Type
                        // 1 opens the camera. Other types remember the size and type for the pick
                        // result and offer a choice list, string array 6 when filtering and 1
                        // otherwise.
                        if (System.currentTimeMillis() - lastActionTime >= 500L) {
                            lastActionTime = System.currentTimeMillis();
                            if (1 == type) {
                                openCamera(maxFileSize);
                            } else {
                                fileMaxSize = maxFileSize;
                                fileTypeFilter = fileType;
                                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                                if (shouldFilt) {
                                    dialogType = 3;
                                } else {
                                    dialogType = 2;
                                }
                                dialog.setTitle(StringResources.getInstance().getString(174));
                                int itemsId = shouldFilt ? 6 : 1;
                                dialog.setSingleChoiceItems(StringResources.getInstance().getStringArray(itemsId), -1,
                                        new MenuChoiceClickListener(this, shouldFilt, maxFileSize, fileType));
                                dialog.setNegativeButton(StringResources.getInstance().getString(15),
                                        new DismissClickListener2());
                                dialog.show();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.SCROLL_TOP) {
            setTextZoomLocal(0);
        } else if (msg.what == unnamed.MessageIds.SCROLL_BOTTOM) {
            setTextZoomLocal(1);
        } else if (msg.what == unnamed.MessageIds.SELECT_ALL_TEXT) {
            if (getCurrentWindow() != null) {
                getCurrentWindow().selectAllText();
            }
        } else if (msg.what == unnamed.MessageIds.START_TEXT_SELECTION) {
            Object obj = msg.obj;
            // Ignored while a selection is already running; obj is an optional Integer mode, 0
            // when absent.
            if (getCurrentWindow() != null && !BrowserSettingsHolder.getInstance().isSelecting()) {
                int mode = obj != null ? ((Integer) obj).intValue() : 0;
                getCurrentWindow().startTextSelection(mode);
            }
        } else if (msg.what == unnamed.MessageIds.CLIPBOARD_ACTION) {
            handleClipboardAction(msg.obj, msg.arg1);
        } else if (msg.what == unnamed.MessageIds.APPLY_SELECTION) {
            Object obj = msg.obj;
            try {
                // obj must be an Integer; a bad value or a missing window is swallowed.
                int value = (Integer) obj;
                getCurrentWindow().applySelection(value);
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.FINISH_EDITING) {
            if (getCurrentWindow() != null) {
                getCurrentWindow().stopEditing();
            }
        } else if (msg.what == unnamed.MessageIds.SET_JUC_WINDOW) {
            if (getCurrentWindow() != null) {
                getCurrentWindow().setCurrentJUCWindow();
            }
        } else if (msg.what == unnamed.MessageIds.TRIM_MEMORY) {
            if (getCurrentWindow() != null) {
                getCurrentWindow();
                WindowUCWeb.trimMemory();
            }
        } else if (msg.what == unnamed.MessageIds.INIT_SESSION) {
            int type = (Integer) msg.obj;
            try {
                // Only type 1 initialises the session, but every type attaches sessionCallback.
                // initialize posts it with 1.
                switch (type) {
                    case 1:
                        BrowserSessionManager.getInstance().initSession();
                        break;
                    default:
                        break;
                }
                BrowserSessionManager.getInstance().addCallback(sessionCallback);
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_UPGRADE) {
            showChoiceDialog((UpgradeInfo) msg.obj, msg.arg1);
        } else if (msg.what == unnamed.MessageIds.SHOW_PROMPT) {
            showConfirmDialog((ItemEntry) msg.obj);
        } else if (msg.what == unnamed.MessageIds.SAVE_PASSWORD) {
            // Setting 1 asks the user with the opt-in checkbox. Any other value calls the prompt's
            // onHide straight away.
            if (unnamed.SettingsManager.getSettings().getSavePassword() == 1) {
                showAutoSavePasswordDialog((ItemEntry) msg.obj, false);
            } else {
                ((ItemEntry) msg.obj).action.onHide();
            }
        } else if (msg.what == unnamed.MessageIds.SAVE_PASSWORD_AUTO) {
            // The automatic variant hides the checkbox row.
            showAutoSavePasswordDialog((ItemEntry) msg.obj, true);
        } else if (msg.what == unnamed.MessageIds.SEND_SMS) {
            try {
                if (msg.obj != null) {
                    // obj is a Bundle with the towhere and mmscontent keys; failures are ignored.
                    Bundle bundle = (Bundle) msg.obj;
                    sendSms(bundle.getString("towhere"), bundle.getString("mmscontent"));
                }
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.NOTIFY) {
            try {
                if (msg.obj != null) {
                    // Plays the notification defaults and shows obj's text as a long toast.
                    showNotification();
                    Toast.makeText(browserActivity, msg.obj.toString(), 1).show();
                }
            } catch (Exception e) {
            }
        } else if (msg.what == unnamed.MessageIds.GC) {
            System.gc();
        } else if (msg.what == unnamed.MessageIds.UPDATE_PAGE_UP_DOWN) {
            // obj must be a Boolean.
            updatePageUpDownButton(((Boolean) msg.obj).booleanValue());
        } else if (msg.what == unnamed.MessageIds.OPEN_HOME_IN_NEW_WINDOW) {
            handleSettingReset();
        } else if (msg.what == unnamed.MessageIds.SHOW_LOADING_DIALOG) {
            showLoadingDialog(msg.obj);
        } else if (msg.what == unnamed.MessageIds.DISMISS_LOADING) {
            dismissLoadingDialog();
        } else if (msg.what == unnamed.MessageIds.START_FLASH) {
            startFlashActivity((Bundle) msg.obj);
        } else if (msg.what == unnamed.MessageIds.INIT_PLUGINS) {
            // Loads the installed plugin at start (no page view to register, no dialog context):
            // that installs a package staged for this start and runs the plugin's update check.
            com.uc.plugin.PluginManager.createPluginWithFlag("application/x-shockwave-flash", new java.util.Vector(),
                    new java.util.Vector(), false);
        } else if (msg.what == unnamed.MessageIds.SET_MENU_MODE) {
            setStatusBarMode(msg.arg1);
        } else if (msg.what == unnamed.MessageIds.UPDATE_MENU_BAR) {
            updateStatusBar();
            unnamed.StatCollector.recordDefault(unnamed.StatCollector.MENU_BAR);
        } else if (msg.what == unnamed.MessageIds.SHOW_ADDRESS_INPUT) {
            // Both the address and the search input report SET_ADDRESS_INPUT_SHOWN with true so
            // the full-screen bar can follow.
            showAddressDialog((String) msg.obj);
            sendMessageObject(unnamed.MessageIds.SET_ADDRESS_INPUT_SHOWN, Boolean.valueOf(true));
        } else if (msg.what == unnamed.MessageIds.SHOW_SEARCH_INPUT) {
            showSearchPanel((String) msg.obj);
            sendMessageObject(unnamed.MessageIds.SET_ADDRESS_INPUT_SHOWN, Boolean.valueOf(true));
        } else if (msg.what == unnamed.MessageIds.HARD_SEARCH) {
            unnamed.StatCollector.recordSecondary("hardsearch");
            // obj must be the Context the search dialog is built on.
            showSearchDialog((Context) msg.obj);
        } else if (msg.what == unnamed.MessageIds.HIDE_ADDRESS_DIALOG) {
            hideMenuDialog();
        } else if (msg.what == unnamed.MessageIds.HIDE_SEARCH_DIALOG) {
            hideSearchDialog();
        } else if (msg.what == unnamed.MessageIds.CLEAR_ALL) {
            clearCache();
        } else if (msg.what == unnamed.MessageIds.SET_URL) {
            updateCurrentUrl((String) msg.obj);
        } else if (msg.what == unnamed.MessageIds.SHOW_SAVE_TARGET) {
            showSaveTargetDialog((unnamed.BrowserView2) msg.obj);
        } else if (msg.what == unnamed.MessageIds.SAVE_PAGE) {
            handleSavePage();
        } else if (msg.what == unnamed.MessageIds.SHOW_MENU) {
            // Only minimizes a menu that is open; nothing is shown.
            if (statusBarController != null && !statusBarController.isMinimized()) {
                statusBarController.minimize();
            }
        } else if (msg.what == unnamed.MessageIds.SHOW_CUSTOM_PROMPT) {
            if (msg.obj != null) {
                // obj is [prompt, positive text, negative text]; empty texts fall back to defaults
                // in showCustomConfirmDialog.
                Object[] data = (Object[]) msg.obj;
                showCustomConfirmDialog((ItemEntry) data[0], (String) data[1], (String) data[2]);
            }
        } else if (msg.what == unnamed.MessageIds.REFRESH_WINDOW_COUNT) {
            ViewMainBar.refreshWindowCount();
        } else if (msg.what == unnamed.MessageIds.CLEAR_SESSION_DATA) {
            BrowserSessionManager.getInstance();
            BrowserSessionManager.getInstance().resetSession();
        } else if (msg.what == unnamed.MessageIds.SET_ADDRESS_INPUT_SHOWN) {
            if (fullScreenBar != null) {
                fullScreenBar.setAddressInputShown(((Boolean) msg.obj).booleanValue());
            }
        } else if (msg.what == unnamed.MessageIds.UPDATE_NETWORK_STATE) {
            updateNetworkState();
        } else if (msg.what == unnamed.MessageIds.SHOW_SAVE_SOURCE) {
            showSaveSourceDialog();
        } else if (msg.what == unnamed.MessageIds.OPEN_READER_PAGE) {
            if (msg.obj != null) {
                openReaderPage((String) msg.obj);
            }
        } else if (msg.what == unnamed.MessageIds.QUIET_OBJECT) {
            Object extra = msg.obj;
        } else if (msg.what == unnamed.MessageIds.QUIET_EVENT) {
            // no action
        } else if (msg.what == unnamed.MessageIds.SHOW_PROMPT_MESSAGE) {
            showPromptMessage(msg);
        } else if (msg.what == unnamed.MessageIds.CHECK_UPDATE) {
            showUpdateCheck();
        } else if (msg.what == unnamed.MessageIds.SHOW_TRAFFIC_PAGE) {
            showTrafficPage();
        } else if (msg.what == unnamed.MessageIds.HIDE_INPUT_BOX) {
            hideInputBox();
        } else if (msg.what == unnamed.MessageIds.TOGGLE_SOFT_INPUT) {
            ((InputMethodManager) ((Context) msg.obj).getSystemService("input_method")).toggleSoftInput(1, 2);
        } else if (msg.what == unnamed.MessageIds.CHECK_PAGE_STATE) {
            checkPageState();
        } else if (msg.what == unnamed.MessageIds.OPEN_WEBVIEW_WINDOW) {
            openWebViewWindow((Message) msg.obj);
        } else if (msg.what == unnamed.MessageIds.EXIT) {
            onBackCommand();
        } else if (msg.what == unnamed.MessageIds.SHOW_RESTART_PROMPT) {
            showExitConfirm((Activity) browserActivity);
        } else if (msg.what == unnamed.MessageIds.EXIT_AND_RESTART) {
            exitApp(true);
        } else if (msg.what == unnamed.MessageIds.ADD_BOOKMARK) {
            showAddBookmark();
        } else if (msg.what == unnamed.MessageIds.SWITCH_LANGUAGE) {
            LanguageManager.syncLanguage(context);
        } else if (msg.what == unnamed.MessageIds.PROGRESS_RESTART) {
            resetProgressBar();
        } else if (msg.what == unnamed.MessageIds.PROGRESS_FINISH) {
            completeProgressBar();
        } else if (msg.what == unnamed.MessageIds.PROGRESS_SHOW) {
            showProgressBar();
        } else if (msg.what == unnamed.MessageIds.PROGRESS_HIDE) {
            hideProgressBar();
        } else if (msg.what == unnamed.MessageIds.COLLAPSE_FULLSCREEN_BAR) {
            hideProgressIfNotLoading();
        } else if (msg.what == unnamed.MessageIds.SHOW_BROWSER_VIEW_NOW) {
            showView(browserView);
        } else if (msg.what == unnamed.MessageIds.UPDATE_TOOLBAR_MODE) {
            // Reapplies the hide-bottom-bar-when-scrolling setting, then posts TOOLBAR_CHANGED
            // with 0.
            toolbarController.setOverlay(unnamed.SettingsManager.getSettings().getHidebottombarwhenscrolling(), getCurrentWindow());
            sendMessageObject(unnamed.MessageIds.TOOLBAR_CHANGED, Integer.valueOf(0));
        } else if (msg.what == unnamed.MessageIds.CLOSE_CONTEXT_MENU && browserActivity != null) {
            browserActivity.closeContextMenu();
        }
    }

    /**
     * Reacts to activity activation and to screen size changes. Both are ignored entirely while
     * the activity is exiting.
     */
    @Override
    public final void onEvent(unnamed.WindowEvent event) {
        // The base handling runs even while exiting.
        super.onEvent(event);
        if (!ActivityBrowser.isExiting) {
            if (event.type == unnamed.EventCenter.FOREGROUND_CHANGED) {
                // data true means the app came back to the foreground.
                if ((Boolean) event.data) {
                    // Resume work runs only after a pause recorded below, so a repeated true does
                    // nothing beyond the base call.
                    if (paused) {
                        try {
                            paused = false;
                            if (getCurrentWindow() != null) {
                                getCurrentWindow().resumeZoomView();
                                getCurrentWindow().resumeTimersIfNeeded();
                            }
                        } catch (Exception e) {
                        }
                        releaseWakeLock();
                    }
                } else {
                    // Going to the background minimizes the menu and pauses the current page.
                    setStatusBarMode(1);
                    paused = true;
                    // The wake lock is taken only while the current window is loading.
                    // RELEASE_WAKE_LOCK caps it at 300,000 ms, five minutes.
                    if (getCurrentWindow() != null && getCurrentWindow().isLoadingState()
                            && getCurrentWindowIndex() >= 0 && wakeLock != null) {
                        wakeLock.acquire();
                        sendMessageDelayed(unnamed.MessageIds.RELEASE_WAKE_LOCK, 300000L);
                    }
                    unnamed.ListenerTimer.getInstance().stop();
                    if (getCurrentWindow() != null) {
                        getCurrentWindow().pauseZoomView();
                    }
                    // Hides the keyboard from whichever is in front, checked in this order: the
                    // search dialog, the address dialog, then the activity window.
                    if (browserActivity != null) {
                        ((InputMethodManager) browserActivity.getSystemService("input_method"))
                                .hideSoftInputFromWindow((menuDialog != null && menuDialog.isShowing()
                                        ? menuDialog.getWindow()
                                        : contextMenuDialog != null && contextMenuDialog.isShowing()
                                                ? contextMenuDialog.getWindow()
                                                : browserActivity.getWindow()).getDecorView().getWindowToken(), 0);
                    }
                }
            } else if (event.type == unnamed.EventCenter.ORIENTATION_CHANGED) {
                // data is the new orientation, passed on to both input dialogs.
                int orientation = (Integer) event.data;
                // Posts a clipboard action with false, which ends any text selection without
                // copying.
                sendMessageWithArg(unnamed.MessageIds.CLIPBOARD_ACTION, 0, Boolean.valueOf(false));
                updateInputBox();
                int screenHeight = browserActivity.getWindowManager().getDefaultDisplay().getHeight();
                int screenWidth = browserActivity.getWindowManager().getDefaultDisplay().getWidth();
                // Session layout bounds follow the new display size.
                BrowserSessionManager.setViewBounds(screenWidth, screenHeight);
                resetFullScreenWindows();
                boolean isStartPage;
                boolean isLoading;
                boolean forwardEnabled;
                // The window's state is captured now because the bars are rebuilt below. A start
                // page that needs relayout gets START_PAGE_RELAYOUT.
                if (getCurrentWindow() != null) {
                    isStartPage = getCurrentWindow().isWidgetActive();
                    isLoading = getCurrentWindow().isLoadingState();
                    forwardEnabled = getCurrentWindow().canGoForward();
                    if (isStartPage && getCurrentWindow().needsRelayout()) {
                        sendEmptyMessage(unnamed.MessageIds.START_PAGE_RELAYOUT);
                    }
                } else {
                    forwardEnabled = false;
                    isLoading = false;
                    isStartPage = false;
                }
                ShortcutManager.getInstance().dismiss();
                // In full screen the menu is only minimized; otherwise an open menu is minimized
                // and then shown again.
                if (statusBarController != null) {
                    if (fullScreenBar != null) {
                        statusBarController.minimize();
                    } else if (!statusBarController.isMinimized()) {
                        statusBarController.minimize();
                        statusBarController.show();
                    }
                }
                // An open window list is dismissed and shown again.
                if (windowListDialog != null && windowListDialog.isShowing()) {
                    windowListDialog.dismiss();
                    windowListDialog.show();
                }
                if (contextMenuDialog == null) {
                    createContextMenuDialog();
                }
                contextMenuDialog.onOrientationChanged(orientation);
                if (menuDialog == null) {
                    createMenuDialog();
                }
                menuDialog.updateInputState(orientation);
                // Rebuilds the bar area: mainBar goes back into the emptied contentLayout. In full
                // screen the full-screen bar is replaced by a new one that receives the state
                // captured above.
                if (contentLayout != null && mainBar != null) {
                    contentLayout.removeAllViews();
                    refreshToolbars();
                    unnamed.ViewUtils.removeFromParent(mainBar);
                    contentLayout.addView(mainBar);
                    if (fullScreenBar != null) {
                        removeFullScreenBar();
                        addFullScreenBar();
                        fullScreenBar.setVisibility(0);
                        ViewControlBarFullScreen bar = fullScreenBar;
                        canGoBack();
                        bar.setExternalMode(isExternalLaunch());
                        fullScreenBar.setToggleState(isBackAvailable(), forwardEnabled);
                        fullScreenBar.setStopButtonVisible(isLoading);
                        updateBarVisibility(ActivityBrowser.isFullScreen, isStartPage, fullScreenBar, contentLayout);
                        ViewMainBar.setStartPageMode(isStartPage);
                        sendMessageObject(unnamed.MessageIds.TOOLBAR_CHANGED, Integer.valueOf(0));
                    }
                }
                if (fullScreenBar != null) {
                    fullScreenBar.setHomeItemIcon(isStartPage);
                }
                System.gc();
            }
        }
    }

    public final void loadUrl(String input, WindowUCWeb window) {
        // resolveUrl returns null when an outside app took the input or an error toast was shown;
        // nothing loads then.
        String urlToLoad = resolveUrl(input);
        if (urlToLoad != null && window != null) {
            String trimmed = urlToLoad.trim();
            UrlAction urlAction = new UrlAction(trimmed);
            if (window != null) {
                // Every load resets the double-press exit count.
                backPressCount = 0;
                if (urlAction.hasPrefix(UrlAction.SEARCH)) {
                    // A search action is reposted as SEARCH_OR_OPEN with its url rather than
                    // loaded into this window.
                    unnamed.MessageDispatcher.postNow(unnamed.MessageIds.SEARCH_OR_OPEN, 0, 0, urlAction.getUrl());
                } else {
                    // currentUrl and the address bar are updated before the match checks, so
                    // actions handled elsewhere still show their url.
                    currentUrl = urlAction.getUrl();
                    updateCurrentUrl(currentUrl);
                    if (urlAction.matches(UrlAction.MAILTO)) {
                        // mailto: URLs go to an outside app; a failure to start is ignored.
                        Uri uri = Uri.parse(urlAction.getUrl());
                        Intent intent = new Intent("android.intent.action.SENDTO", uri);
                        try {
                            browserActivity.startActivity(intent);
                        } catch (Exception e) {
                        }
                    } else if (urlAction.matches(UrlAction.SAVED_PAGES)) {
                        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.SHOW_SAVED_PAGES);
                    } else if (urlAction.matches(UrlAction.CLOSE_WINDOW)) {
                        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.CLOSE_CURRENT_WINDOW);
                    } else if (urlAction.matches(UrlAction.NAVIGATION_PAGE)) {
                        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.SHOW_NAVIGATION_PAGE);
                    } else if (urlAction.matches(UrlAction.TOOLS_PAGE)) {
                        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.SHOW_TOOLS_PAGE);
                    } else if (urlAction.matches(UrlAction.BOOKMARK)) {
                        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.ADD_BOOKMARK);
                    } else if (urlAction.matches(UrlAction.EXTERNAL_APP)) {
                        FileOpener.dialNumber(getContext(), urlAction.getUrl());
                    } else if (urlAction.matches(UrlAction.NETWORK_REFRESH)) {
                        unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.REFRESH_NETWORK);
                    } else if (urlAction.matches(UrlAction.SMS)) {
                        String[] smsParts = com.uc.bordcast.StreamUtils.parseSms(urlAction.getUrl());
                        sendSms(smsParts[0], smsParts[1]);
                    } else if (urlAction.matches(UrlAction.JS_MESSAGE)) {
                        // JS messages are passed on only when the window has a bridge.
                        if (window.ucwebBridge != null) {
                            sessionCallback.onMessage(urlAction.getUrl());
                        }
                    } else if (urlAction.matches(UrlAction.VIDEO)) {
                        unnamed.StatCollector.recordSecondary("v17");
                        sendEmptyMessage(unnamed.MessageIds.STOP_LOADING);
                        // The load stops before the video plays; the empty-window check follows.
                        com.uc.bordcast.StreamUtils.playVideo(urlAction.getUrl(), window.getTitle());
                        sendEmptyMessage(unnamed.MessageIds.CHECK_PAGE_STATE);
                    } else if (urlAction.matches(UrlAction.TRAFFIC)) {
                        sendEmptyMessage(unnamed.MessageIds.SHOW_TRAFFIC_PAGE);
                        unnamed.StatCollector.recordSecondary("po15");
                    } else {
                        // Plain loads flagged with an ext parameter count a non-empty uc parameter
                        // before loading.
                        if (urlAction.hasFlag(UrlAction.FLAG_EXT_PARAM)) {
                            Hashtable params = urlAction.getParams();
                            if (params != null) {
                                String ucParam = (String) params.get("uc");
                                if (StringUtil.isNotEmpty(ucParam)) {
                                    unnamed.DataStats.record(ucParam, 1);
                                }
                            }
                        }
                        window.loadUrlAction(urlAction);
                    }
                }
            }
        }
    }

    /**
     * Returns nothing; it only asks toolbarController to check its views.
     */
    public final void getToolbarHeight() {
        toolbarController.checkViews();
    }

    @Override
    public final void attachWebView(WindowUCWeb window) {
        // Acts only for the current window: it refreshes the toolbars, the layout and both page
        // buttons. On a widget page the full-screen address input is marked hidden.
        if (getCurrentWindow() != null && window == getCurrentWindow()) {
            unnamed.MessageDispatcher.postDelayed(unnamed.MessageIds.REFRESH_TOOLBARS);
            toolbarController.onWebModeChanged(window);
            requestLayoutIfNeeded(window);
            updatePageButton(pageTopBottomButton, window);
            updatePageUpDownButton(window != null && window.isContentShown());
            if (window.isWidgetActive() && fullScreenBar != null) {
                fullScreenBar.setAddressInputShown(false);
            }
        }
    }

    @Override
    public final void loadInWebView(WindowUCWeb window, String title) {
        // Titles from background windows are ignored.
        if (getCurrentWindow() != null && getCurrentWindow() == window) {
            updatePageTitle(title);
        }
    }

    @Override
    public final void addLink(String url, String title, int type) {
        // Counts every call. ADD_LINK is posted only for a non-empty url while no-trace browsing
        // is off, with the type sent as a string.
        unnamed.StatCollector.recordLinkAdded();
        if (StringUtil.isNotEmpty(url) && !unnamed.SettingsManager.getSettings().getNoTraceBrowsing()) {
            sendMessageObject(unnamed.MessageIds.ADD_LINK, new String[]{url, title, Integer.toString(type)});
        }
    }

    @Override
    public final boolean handleTouch(WindowUCWeb window, MotionEvent event) {
        // Touch handling for the bars belongs to toolbarController; its answer is returned as is.
        return toolbarController.handleTouch(window, event);
    }

    @Override
    public final void attachWebViewAt(WindowUCWeb window, int scrollX, int scrollY) {
        toolbarController.attachWebViewAt(window, scrollX, scrollY);
    }

    public final Activity getHostActivity() {
        return hostActivity;
    }

    public final void setHostActivity(Activity activity) {
        this.hostActivity = activity;
    }

    private void refreshWindow(WindowUCWeb window) {
        // Syncs the toolbars, layout and top/bottom button with the given window, which may be
        // null.
        toolbarController.onWebStateChanged(window, false);
        requestLayoutIfNeeded(window);
        refreshToolbars();
        updatePageButton(pageTopBottomButton, window);
    }

    public final BrowserView getBrowserView() {
        return browserView;
    }

    /**
     * Despite its name it hides the address dialog, creating it first if needed.
     */
    public final void hideMenuDialog() {
        if (contextMenuDialog == null) {
            createContextMenuDialog();
        }
        contextMenuDialog.hide();
    }

    public final void showAboutDialog() {
        CustomDialog2 aboutDialog = new CustomDialog2(browserActivity);
        aboutDialog.setTitle(StringResources.getInstance().getString(582));
        aboutDialog.setIcon(StringResources.getInstance().getDrawable(10064));
        aboutDialog.setMessage(StringResources.getInstance().getString(580));
        // The positive button goes to CreateShortcutClickListener.
        aboutDialog.setPositiveButton(StringResources.getInstance().getString(581), new CreateShortcutClickListener(this));
        aboutDialog.setNegativeButton(StringResources.getInstance().getString(43), new PlainDismissListener());
        aboutDialog.show();
    }

    public final void showUpdateCheck() {
        try {
            // Failures in the update check are swallowed.
            new CheckUpdateTask(browserActivity).check();
        } catch (Exception e) {
        }
    }

    /**
     * False without an activity, without an active network, or on any exception; true only when
     * the active network type is 1.
     */
    public final boolean isWifiConnected() {
        if (browserActivity == null) {
            return false;
        }
        try {
            NetworkInfo activeInfo = ((ConnectivityManager) browserActivity.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeInfo != null && activeInfo.getType() == 1) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final BaseCallback getBrowserListener() {
        return sessionCallback;
    }

    public final void updateNetworkState() {
        // Applies image settings only on a change of state: with 0 or 2 stored, seeing Wi-Fi
        // applies them and stores 1, and a later Wi-Fi check does nothing until a non-Wi-Fi one
        // stores 2.
        wifiConnected = isWifiConnected();
        if (wifiConnected && networkState != 1) {
            applyNetworkImageMode(true);
            networkState = 1;
        } else if (!wifiConnected && networkState != 2) {
            applyNetworkImageMode(false);
            networkState = 2;
        }
    }

    /**
     * The value cached by the last updateNetworkState, not a fresh check.
     */
    public final boolean isWifi() {
        return wifiConnected;
    }

    public final void showMenuDialog() {
        if (menuDialog == null) {
            createMenuDialog();
        }
        // A null text leaves the search bar's current text to the dialog.
        menuDialog.showSearchBar(null);
    }

    public final WindowUCWebList getWindowNavigator() {
        // Null before INIT_VIEWS and after release.
        return windowManager != null ? windowManager : null;
    }

    @Override
    public final Object handleMessageSync(Message message) {
        Object result = null;
        if (message.what == unnamed.MessageIds.HIDE_TOOLBAR) {
            toolbarController.setActiveVisible(false);
            hideContentLayout();
        } else if (message.what == unnamed.MessageIds.SHOW_TOOLBAR) {
            toolbarController.setActiveVisible(true);
            showContentLayout();
        } else {
            result = super.handleMessageSync(message);
        }
        return result;
    }

    public final void dispatchFullScreenTouch(MotionEvent event) {
        // Full-screen bar touches are forwarded except over a widget page.
        if ((getCurrentWindow() == null || !getCurrentWindow().isWidgetActive()) && fullScreenBar != null) {
            fullScreenBar.dispatchTouchEvent(event);
        }
    }

    /**
     * Request 3; handleActivityResult passes the returned bytes to the window.
     */
    public final void openCamera(int maxsize) {
        Intent intent = new Intent(browserActivity.getBaseContext(), ActivityCamera.class);
        intent.putExtra("file_maxlength", maxsize);
        browserActivity.startActivityForResult(intent, 3);
    }

    public final void setTitleToLoading() {
        if (browserActivity != null) {
            browserActivity.setTitle(StringResources.getInstance().getString(352));
        }
    }

    public final boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Any key first ends a text selection without copying.
        handleClipboardAction(Boolean.valueOf(false), 0);
        switch (keyCode) {
            case 4:
                // The back key is offered first to the base controller, then the browser view,
                // then the main bar. The fallback chain below runs only when all three decline,
                // and back is reported handled in every case.
                if (!controller.onKeyDown(keyCode, event)
                        && (browserView == null || !browserView.onKeyDown(keyCode, event))
                        && (mainBar == null || !mainBar.onKeyDown(keyCode, event))) {
                    // Fallbacks run in this order: page history, return to the launching app, exit
                    // confirmation, then the double-press exit. As with the bar's back item, a
                    // back press while loading only stops the load.
                    if (isCurrentLoading()) {
                        getCurrentWindow().stopAndReset();
                        return true;
                    }
                    if (getCurrentWindow() != null && getCurrentWindow().canGoBack()) {
                        navigateBack();
                        return true;
                    }
                    if (getCurrentWindow() != null && getCurrentWindow().isBlankBackState()) {
                        handleBackIntent();
                        return true;
                    }
                    if (!unnamed.SettingsManager.getSettings().getNeverTipsExit()) {
                        showQuitConfirm();
                        return true;
                    }
                    if (backPressCount != 0 && System.currentTimeMillis() - lastBackPressTime <= 3000L) {
                        // Second back press within three seconds exits
                        if (backPressCount == 1 && System.currentTimeMillis() - lastBackPressTime < 3000L) {
                            exitApp(false);
                        }
                        return true;
                    }
                    // A first press, or one more than three seconds after the last, records the
                    // time and shows the hint. Presses at 0 and 2000 ms exit; presses at 0 and
                    // 4000 ms start over.
                    backPressCount = 1;
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(browserActivity, StringResources.getInstance().getString(487), 0).show();
                }
                return true;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                // Left and right return false, without reaching the window, while the input box is
                // visible. Other cases are consumed only if the window handles them.
                if (inputBox != null && inputBox.getVisibility() == 0 && (21 == keyCode || 22 == keyCode)
                        || getCurrentWindow() == null || !getCurrentWindow().handleNavKey(keyCode, event)) {
                    break;
                }
                return true;
            case 24: {
                unnamed.SettingsManager.getInstance();
                // With the paging feature on, volume keys page as KEY_LEFT and KEY_RIGHT.
                // Otherwise the first press ever (prompt state -1) marks the prompt as seen and
                // opens the options dialog, and later presses are not handled here.
                if (unnamed.SettingsManager.isFeatureEnabled()) {
                    sendEmptyMessage(unnamed.MessageIds.KEY_LEFT);
                    return true;
                }
                if (unnamed.SettingsManager.getSettings().getVolumeKeyPrompt() == -1) {
                    unnamed.SettingsManager.getSettings().setVolumeKeyPrompt(0);
                    sendEmptyMessage(unnamed.MessageIds.SHOW_VOLUME_KEY_OPTIONS);
                    return true;
                }
                break;
            }
            case 25: {
                unnamed.SettingsManager.getInstance();
                if (unnamed.SettingsManager.isFeatureEnabled()) {
                    sendEmptyMessage(unnamed.MessageIds.KEY_RIGHT);
                    return true;
                }
                if (unnamed.SettingsManager.getSettings().getVolumeKeyPrompt() == -1) {
                    unnamed.SettingsManager.getSettings().setVolumeKeyPrompt(0);
                    sendEmptyMessage(unnamed.MessageIds.SHOW_VOLUME_KEY_OPTIONS);
                    return true;
                }
                break;
            }
            case 82:
                // Only the key down is noted here; handleKeyUp acts on the menu key.
                menuKeyDown = true;
                return true;
            default:
                break;
        }
        return false;
    }

    public final boolean handleKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
                // Back key up is consumed only when the base controller takes it.
                if (controller.onKeyUp(keyCode, event)) {
                    return true;
                }
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                if (getCurrentWindow() != null && getCurrentWindow().handleNavKey(keyCode, event)) {
                    return true;
                }
                break;
            case 24:
            case 25: {
                unnamed.SettingsManager.getInstance();
                // Volume key ups are consumed when the paging feature is on, matching their downs.
                if (unnamed.SettingsManager.isFeatureEnabled()) {
                    return true;
                }
                break;
            }
            case 82:
                // When the controller declines and the browser view is shown, the main bar gets
                // the up only if the down was seen here. A handled up in full screen with the menu
                // closed disables the bar's menu item. menuKeyDown is cleared either way, and in
                // any other state the up is consumed.
                if (!controller.onKeyUp(keyCode, event) && isBrowserViewShown()) {
                    if (menuKeyDown && mainBar != null && mainBar.onKeyUp(keyCode, event)) {
                        if (!isMenuVisible() && ActivityBrowser.isFullScreen && fullScreenBar != null) {
                            fullScreenBar.setMenuItemEnabled(false);
                        }
                        menuKeyDown = false;
                        return true;
                    }
                    menuKeyDown = false;
                    break;
                }
                return true;
            // The search key reaches the browser view's handler when no view it shows took it.
            case 84:
                return browserView != null && isBrowserViewShown() && browserView.onKeyUp(keyCode, event);
            default:
                break;
        }
        return false;
    }

    private void navigateBack() {
        // Ends any text selection, moves the window back, then syncs the address bar and title.
        handleClipboardAction(Boolean.valueOf(false), 0);
        if (getCurrentWindow() != null) {
            getCurrentWindow().goBack();
        }
        refreshNavigation();
    }

    @Override
    public final void goForward() {
        handleClipboardAction(Boolean.valueOf(false), 0);
        if (getCurrentWindow() != null) {
            getCurrentWindow().goForward();
        }
        refreshNavigation();
    }

    private void refreshNavigation() {
        updateCurrentUrl(getCurrentUrl());
        updatePageTitle(getCurrentTitle());
    }

    public final BitmapDecoder loadBlankImage() {
        BitmapDecoder image;
        try {
            // Both exceptions and OutOfMemoryError return null.
            image = BitmapDecoder.decode(browserActivity.getResources(), com.uc.browser.hi.R.drawable.blank);
        } catch (Exception | OutOfMemoryError e) {
            image = null;
        }
        return image;
    }

    public final void setForwardButton() {
        if (getCurrentWindow() != null) {
            getCurrentWindow().setForwardButtonOperation(true);
        }
    }

    public final synchronized void showForwardTip() {
        // Shown at most once, and only when the normal bars are in use and the control bar is
        // closed; the count is kept in default preferences.
        if (!ActivityBrowser.isFullScreen && !toolbarController.isControlBarOpen()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browserActivity);
            int tipShown = prefs.getInt("pref_tips_forward_preread", 0);
            if (tipShown <= 0) {
                Toast.makeText(browserActivity, StringResources.getInstance().getString(440), 0).show();
                SharedPreferences.Editor editor = prefs.edit();
                tipShown++;
                editor.putInt("pref_tips_forward_preread", tipShown).commit();
            }
        }
    }

    public final void showHideBottomBarTip() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(browserActivity);
        int tipShown = prefs.getInt("pref_tips_hide_bottom_bar_when_scrolling", 0);
        // Shown on at most two calls, counted in default preferences.
        if (tipShown < 2) {
            Toast.makeText(browserActivity, StringResources.getInstance().getString(255), 3).show();
            SharedPreferences.Editor editor = prefs.edit();
            tipShown++;
            editor.putInt("pref_tips_hide_bottom_bar_when_scrolling", tipShown).commit();
        }
    }

    public final boolean isCurrentLoading() {
        return getCurrentWindow() != null && getCurrentWindow().isLoadingState();
    }

    public final void initialize() {
        // Creates the wake lock that onEvent takes and releaseWakeLock frees.
        wakeLock = ((PowerManager) browserActivity.getSystemService("power")).newWakeLock(1, "UCBrowser");
        SystemBroadcastReceiver.getInstance().register(browserActivity);
        com.uc.plugin.PluginManager.initHandler();
        com.uc.plugin.PluginManager.setActivity(browserActivity);
        // Notification taps reopen ActivityBrowser with this action.
        Intent intent = new Intent(browserActivity, ActivityBrowser.class);
        intent.setAction("com.uc.browser.clickUzoneNotification");
        PendingIntent pendingIntent = PendingIntent.getActivity(browserActivity, 0, intent, 0);
        notificationHelper = new NotificationQueue(browserActivity, pendingIntent);
        // Media mount and eject broadcasts with file URIs reach MediaEjectReceiver, which passes
        // them to mediaEjectListener; release undoes both registrations.
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addDataScheme("file");
        browserActivity.getApplicationContext().registerReceiver(MediaEjectReceiver.getInstance(), filter);
        if (mediaEjectListener == null) {
            mediaEjectListener = new ContextRefreshListener(this);
        }
        MediaEjectReceiver.getInstance().addListener(mediaEjectListener);
        WebResCache.getInstance();
        BrowserSessionManager.getInstance();
        unnamed.BrowserSettingsHolder.getInstance().load();
        BrowserSessionManager.getInstance();
        BrowserSessionManager.loadCache();
        // A first launch clears session data before the session is initialised.
        if (unnamed.SettingsManager.isFirstLaunch()) {
            sendEmptyMessage(unnamed.MessageIds.CLEAR_SESSION_DATA);
        }
        sendMessageObject(unnamed.MessageIds.INIT_SESSION, Integer.valueOf(1));
        int scaledTouchSlop = ViewConfiguration.get(ActivityBrowser.getInstance()).getScaledTouchSlop();
        unnamed.PageNavigator.setTouchSlop(scaledTouchSlop);
        unnamed.PageNavigator.setTouchSlop(scaledTouchSlop);
        BrowserSessionManager.setSeparatorHeights(
                StringResources.getInstance().getDimensionPixelSize(com.uc.browser.hi.R.dimen.page_seperator_height),
                StringResources.getInstance().getDimensionPixelSize(com.uc.browser.hi.R.dimen.reading_mode_tail_height));
        unnamed.SettingsManager.getInstance();
        // Round-trips the text size through a string and sets it back, the value unchanged.
        unnamed.SettingsManager
                .setTextSize(Integer.valueOf(String.valueOf(unnamed.SettingsManager.getTextSize())).intValue());
        ActivityBrowser.applyOrientation((Activity) ActivityBrowser.getInstance());
        // First launch resets the guide count to 0. The guide shows after a language change, which
        // also clears that flag, or while the count is below 3.
        if (unnamed.SettingsManager.isFirstLaunch()) {
            unnamed.SettingsManager.getSettings().setGuideCount(0);
        }
        if (StringResources.isLanguageChanged()) {
            StringResources.setLanguageChanged(false);
            sendEmptyMessage(unnamed.MessageIds.SHOW_GUIDE);
        } else if (unnamed.SettingsManager.getSettings().getGuideCount() < 3) {
            sendEmptyMessage(unnamed.MessageIds.SHOW_GUIDE);
        }
        toolbarController.setOverlay(unnamed.SettingsManager.getSettings().getHidebottombarwhenscrolling(), null);
        // Keeps the system brightness for restoreBrightness.
        systemBrightness = readScreenBrightness(browserActivity);
        if (browserView != null) {
            browserView.setWillNotDraw(true);
            browserView.setBackgroundDrawable(null);
        }
    }

    public final WindowUCWeb getCurrentWindow() {
        // Null before INIT_VIEWS.
        return browserView == null ? null : browserView.getCurrentWindow();
    }

    public final int getCurrentWindowIndex() {
        // -1 when there is no list or no current window.
        return windowManager != null && getCurrentWindow() != null ? windowManager.indexOf(getCurrentWindow()) : -1;
    }

    public final int getMenuHeight() {
        // The menu's height while it is showing, otherwise the active scroll offset from
        // toolbarController.
        return statusBarController != null && statusBarController.isShowing() ? statusBarController.getMenuHeight()
                : toolbarController.getActiveScrollOffset();
    }

    public final void showToolbar() {
        toolbarController.setActiveVisible(true);
    }

    public final void hideToolbar() {
        toolbarController.setActiveVisible(false);
    }

    public final void restoreToolbar() {
        // Adjusts the page offset only when neither input dialog is showing.
        if ((menuDialog == null || !menuDialog.isShowing())
                && (contextMenuDialog == null || !contextMenuDialog.isShowing())) {
            ToolbarScrollController controller = toolbarController;
            controller.adjustWebOffset(getCurrentWindow());
        }
    }

    public final int getTopBarHeight() {
        // The control layout's height when it is visible and not scrolled above 0. Otherwise it is
        // the full-screen bar's height when that bar is visible, and 0 when neither is.
        return contentLayout.getVisibility() == 0 && contentLayout.getScrollY() >= 0 ? contentLayout.getHeight()
                : fullScreenBar != null && fullScreenBar.getVisibility() == 0 ? fullScreenBar.getBarHeight() : 0;
    }

    public final boolean isStartPageShown() {
        return getCurrentWindow() != null && getCurrentWindow().isWidgetActive();
    }

    public final void collapseMenu() {
        if (statusBarController != null && statusBarController.isShowing()) {
            statusBarController.collapse();
        }
    }

    public final void restoreBrightness() {
        // Goes through setScreenBrightness, so a stored value from 0 to 9 leaves the window
        // unchanged.
        setScreenBrightness(browserActivity, systemBrightness);
    }

    public final void dismissWindowList() {
        if (windowListDialog != null && windowListDialog.isShowing()) {
            windowListDialog.dismiss();
        }
    }

    public final void toggleWindowList() {
        // Closes an open window list or opens it.
        if (windowListDialog != null && windowListDialog.isShowing()) {
            windowListDialog.dismiss();
        } else {
            showWindowMenu();
        }
    }

    public final boolean canGoBack() {
        return getCurrentWindow() == null ? false : getCurrentWindow().canGoBack();
    }

    public final boolean isExternalLaunch() {
        // True when the current window carries the third-party launch sign.
        return getCurrentWindow() == null ? false : getCurrentWindow().isThirdWinSigned();
    }

    public final void release() {
        // Saves, flushes and frees shared state. After this windowManager is null, so window
        // operations must not follow it.
        RmsDataStore.applyFileState(2);
        if (!LanguageSettings.getLanguageCode().equals(LanguageSettings.getSystemLanguage())) {
            StringUtil.applyLanguage();
        }
        // clearDataOnExit wipes cache and history; otherwise session loading is paused.
        if (clearDataOnExit) {
            clearCache();
        } else {
            BrowserSessionManager.getInstance();
            BrowserSessionManager.getInstance().pauseLoading();
        }
        // Stops the current load and releases the wake lock.
        stopLoading();
        releaseWakeLock();
        if (unnamed.StatCollector.exists("StatData")) {
            unnamed.StatCollector.saveStats("StatData");
        }
        if (notificationHelper != null) {
            notificationHelper.clear();
        }
        if (browserActivity != null) {
            try {
                browserActivity.getApplicationContext().unregisterReceiver(MediaEjectReceiver.getInstance());
            } catch (Exception e) {
            }
        }
        // The listener reloads storage through browserActivity, which destroy() releases.
        MediaEjectReceiver.getInstance().removeListener(mediaEjectListener);
        if (notificationHelper != null) {
            notificationHelper.clear();
        }
        windowManager = null;
        unnamed.SettingsManager.imageModeState = 0;
        unnamed.SettingsManager.getSettings().setLastURLBeforeBackground("");
        unnamed.SettingsManager.getInstance();
        unnamed.SettingsManager.releaseResources();
        unnamed.SettingsManager.getInstance().save();
        unnamed.UserHistoryManager.getInstance().saveHistory();
        unnamed.SearchManager.saveInstance();
        unnamed.DataStats.persist();
        BrowserSessionManager.getInstance().release();
        TrafficSaveStats.flushStats();
        unnamed.FavoriteStore.flushPending();
        WebResCache.getInstance().clear();
        StringUtil.release();
        NetworkInfo2.release();
        // BROWSER_DESTROYED is sent after everything else has been released.
        unnamed.MessageDispatcher.sendWhat(unnamed.MessageIds.BROWSER_DESTROYED);
    }

    @Override
    public final void onRefresh() {
        // Does nothing until the window list dialog has been created.
        if (windowListDialog != null) {
            MultiWindowDialog dialog = windowListDialog;
            int position = getTabPosition();
            if (dialog.multiWindowView != null) {
                dialog.multiWindowView.setTriangleX(position);
            }
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            // The queued timeout is cancelled before the lock is released, so it cannot fire
            // later.
            removeMessage(unnamed.MessageIds.RELEASE_WAKE_LOCK);
            wakeLock.release();
        }
    }

    public final com.uc.widget.SegmentedBar getNavigationBar() {
        // Needs mainBar, which INIT_VIEWS creates.
        return mainBar.getControlBar();
    }

    public final boolean isBrowserViewShown() {
        // True when the base controller's current view is the browser view.
        return controller.getCurrentView() == browserView;
    }

    public final boolean canSavePage() {
        // False without a window or url, for the ext:lp: and traffic statistics pages, and for
        // offline pages.
        WindowUCWeb window = getCurrentWindow();
        if (window != null) {
            String url = window.getUrl();
            if (StringUtil.isNotEmpty(url) && !url.startsWith("ext:lp:") && !url.startsWith("ext:trafficstatpage")
                    && !isOfflinePage()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the main menu is open: the bar buttons then close it first.
     */
    public final boolean isStatusBarShown() {
        return isMenuVisible();
    }

    public final boolean isOfflinePage() {
        return getCurrentWindow() != null && getCurrentWindow().isOfflinePage();
    }

    public final void pickImage() {
        // Request 9; the result is checked against the stored size and type limits.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        try {
            browserActivity.startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException e) {
        }
    }

    public final String getCurrentUrl() {
        return getCurrentWindow() == null ? null : getCurrentWindow().getUrl();
    }

    public final void destroy() {
        // Releases the session manager and drops the activity and the static instance. Calls after
        // this see a null context.
        BrowserSessionManager manager = BrowserSessionManager.getInstance();
        if (manager != null) {
            manager.release();
        }
        browserActivity = null;
        instance = null;
    }

    public final Context getContext() {
        return browserActivity != null ? browserActivity : null;
    }

    public final void showAddBookmark() {
        // Sends the title, the url and the SHOW_BROWSER_VIEW id as a string to SHOW_ADD_BOOKMARK.
        if (getCurrentWindow() != null) {
            unnamed.MessageDispatcher.postNow(unnamed.MessageIds.SHOW_ADD_BOOKMARK, 0, 0,
                    new String[]{getCurrentWindow().getTitle(), getCurrentWindow().getUrl(),
                            Integer.toString(unnamed.MessageIds.SHOW_BROWSER_VIEW)});
        }
    }

    public final boolean isMenuVisible() {
        // True while the menu exists and is not minimized.
        return statusBarController != null && !statusBarController.isMinimized();
    }

    public final void showQuitConfirm() {
        // With the never-tips setting on, or if building the dialog throws, the app exits straight
        // away. The checkbox text depends on whether history exists, and ClearHistoryListener gets
        // both boxes.
        if (!unnamed.SettingsManager.getSettings().getNeverTipsExit()) {
            try {
                boolean hasHistory = BrowserSessionManager.hasHistory();
                CustomDialog2 dialog = new CustomDialog2(browserActivity);
                StringResources strings = StringResources.getInstance();
                View view = browserActivity.getLayoutInflater()
                        .inflate(com.uc.browser.hi.R.layout.uc_custom_dialog_quit_confirm, null);
                TextView messageView = (TextView) view.findViewById(com.uc.browser.hi.R.id.msg);
                messageView.setText(strings.getString(143));
                StringResources.getInstance();
                messageView.setTextColor(StringResources.getColor(69));
                CheckBox clearHistoryBox = (CheckBox) view
                        .findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_clear_history_checkbox);
                Drawable checkDrawable = com.uc.bordcast.StreamUtils.getCheckBoxDrawable(context);
                checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
                clearHistoryBox.setCompoundDrawables(checkDrawable, null, null, null);
                TextView clearHistoryText = (TextView) view
                        .findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_clear_history_text);
                clearHistoryText.setText(hasHistory ? StringResources.getInstance().getString(339)
                        : StringResources.getInstance().getString(60));
                StringResources.getInstance();
                clearHistoryText.setTextColor(StringResources.getColor(68));
                view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_clear_history_layout)
                        .setOnClickListener(new CheckBoxFlipListener(clearHistoryBox));
                CheckBox tipBox = (CheckBox) view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_tip_checkbox);
                Drawable tipDrawable = com.uc.bordcast.StreamUtils.getCheckBoxDrawable(context);
                tipDrawable.setBounds(0, 0, tipDrawable.getMinimumWidth(), tipDrawable.getMinimumHeight());
                tipBox.setCompoundDrawables(tipDrawable, null, null, null);
                view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_tip_layout)
                        .setOnClickListener(new CheckBoxToggleListener2(tipBox));
                TextView tipText = (TextView) view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_tip_text);
                tipText.setText(strings.getString(191));
                StringResources.getInstance();
                tipText.setTextColor(StringResources.getColor(68));
                dialog.setCustomView(view);
                dialog.setPositiveButton(StringResources.getInstance().getString(344),
                        new ClearHistoryListener(this, clearHistoryBox, hasHistory, tipBox));
                dialog.setNegativeButton(StringResources.getInstance().getString(43), new DismissOnClickListener());
                dialog.show();
                return;
            } catch (Exception e) {
            }
        }
        exitApp(false);
    }

    public final void dismissPopups() {
        if (getCurrentWindow() != null) {
            getCurrentWindow().dismissPopups();
        }
    }

    public final void sendSms(String destination, String body) {
        try {
            // The destination goes into an smsto: Uri: "12345" gives smsto:12345, and the body
            // goes in the sms_body extra. Failures are swallowed.
            Uri uri = Uri.parse("smsto:" + destination);
            Intent intent = new Intent("android.intent.action.SENDTO", uri);
            intent.putExtra("sms_body", body);
            browserActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength) {
        // Checks for an empty window first, since a window opened only for this download may be
        // left with nothing to show.
        sendEmptyMessage(unnamed.MessageIds.CHECK_PAGE_STATE);
        String[] params = new String[5];
        params[0] = url;
        // params is [url, referrer, cookie, file name, tag]. The referrer is the page url only
        // while the window is in zoom mode. Without the url's own cookie, the referrer's cookie is
        // used.
        MainBrowserController controller = instance;
        params[1] = controller.getCurrentWindow() != null && controller.getCurrentWindow().isZoomActive()
                ? controller.getCurrentWindow().getUrl() : null;
        CookieSyncManager.createInstance(browserActivity.getApplicationContext());
        params[2] = CookieManager.getInstance().getCookie(url);
        if (params[1] != null && (params[2] == null || params[2].length() == 0)) {
            params[2] = CookieManager.getInstance().getCookie(params[1]);
        }
        params[3] = URLUtil.guessFileName(url, contentDisposition, mimeType);
        params[4] = "down:webkit";
        // Any MIME type containing "video" marks the request as video.
        int isVideo = mimeType != null && mimeType.contains("video") ? 1 : 0;
        BrowserController.getInstance();
        BrowserController.sendDownloadRequest(params, isVideo, (byte) 0, 2);
    }

    public final void showAddressDialog(String text) {
        if (contextMenuDialog == null) {
            createContextMenuDialog();
        }
        // Keeps the given text only over a non-widget page; otherwise the field starts empty. The
        // search text comes from toolbarController.
        if (getCurrentWindow() != null && !getCurrentWindow().isWidgetActive()) {
            if (text != null) {
                contextMenuDialog.setText(text);
            } else {
                contextMenuDialog.setText("");
            }
        } else {
            contextMenuDialog.setText("");
        }
        contextMenuDialog.setSearchText(toolbarController.getTitle2());
        contextMenuDialog.show();
    }

    public final void setNightMode(int mode) {
        // Does nothing before INIT_VIEWS. Source -1 shows the tip dialog for mode 1 only when the
        // tips setting allows. All bars are redrawn afterwards.
        if (browserView != null) {
            String value = String.valueOf(mode);
            browserView.getRootView();
            setStatusAndPath(value, -1);
            if (browserView != null) {
                browserView.requestLayout();
                browserView.invalidate();
            }
            toolbarController.invalidateViews();
            if (mainBar != null) {
                mainBar.invalidate();
            }
            System.gc();
        }
    }

    public final void showSearchPanel(String text) {
        if (menuDialog == null) {
            createMenuDialog();
        }
        // Creates the search dialog on first use.
        menuDialog.showSearchBar(text);
    }

    @Override
    public final void stopLoading() {
        if (getCurrentWindow() != null) {
            getCurrentWindow().stopAndReset();
        }
    }

    public final void copyToClipboard(String text) {
        // Null text is ignored.
        if (text != null) {
            ((ClipboardManager) browserActivity.getSystemService("clipboard")).setText(text);
            Toast.makeText(browserActivity, StringResources.getInstance().getString(152), 0).show();
        }
    }

    /**
     * Strips any directory and the last extension, then looks up a raw resource in the
     * com.uc.browser.en package: "images/icon.png" looks up "icon". A name that is not found
     * throws and returns null.
     */
    public final InputStream openRawResource(String path) {
        InputStream stream = null;
        try {
            int slashIndex = path.lastIndexOf("/");
            String fileName;
            if (slashIndex != -1) {
                slashIndex++;
                fileName = path.substring(slashIndex);
            } else {
                fileName = path;
            }
            String resourceName = fileName.lastIndexOf(".") != -1 ? fileName.substring(0, fileName.lastIndexOf("."))
                    : fileName;
            int identifier = browserActivity.getResources().getIdentifier(resourceName, "raw", "com.uc.browser.en");
            stream = browserActivity.getResources().openRawResource(identifier);
        } catch (Exception e) {
        }
        return stream;
    }

    /**
     * Closing the current window activates the one now at the same index, or the new last one when
     * the closed window was last. Closing index 2 of 3 activates index 1; closing index 0
     * activates the former index 1. Closing the only window opens a start page.
     */
    public final boolean closeWindow(int index) {
        boolean closed = false;
        WindowUCWeb window = windowManager.getWindow(index);
        if (window != null && windowManager.remove(window)) {
            int count = windowManager.size();
            if (window == getCurrentWindow()) {
                if (count == 0) {
                    loadUrlInNewTab("ext:startpage");
                } else {
                    int nextIndex = index == count ? count - 1 : index;
                    activateWindow(windowManager.getWindow(nextIndex));
                }
            }
            // Runs for every successful close, current or not.
            afterWindowClose();
            refreshWindow(getCurrentWindow());
            boolean contentPage = false;
            if (getCurrentWindow() != null && getCurrentWindow().isContentShown()) {
                contentPage = true;
            }
            updatePageUpDownButton(contentPage);
            closed = true;
        }
        return closed;
    }

    public final int translateToolbarOffset(int offset) {
        // Hands the scroll delta to toolbarController, which returns the adjusted value.
        return toolbarController.adjustScrollDelta(offset);
    }

    public final boolean isAppInstalled(String packageName) {
        return isPackageInstalled(browserActivity, packageName);
    }

    public final void chooseFile(int maxLength, String fileType) {
        // Request 2; handleActivityResult attaches the chosen path and name.
        Intent intent = new Intent(browserActivity, ActivityChooseFile.class);
        intent.putExtra("file_choose_state", 1);
        intent.putExtra("file_maxlength", maxLength);
        intent.putExtra("file_type", fileType);
        intent.putExtra("file_should_filt", false);
        browserActivity.startActivityForResult(intent, 2);
    }

    public final void prepareContextMenu(ContextMenu menu, View view) {
        // Filled only on the browser view with no input dialog open and not over a UCEditText. The
        // window fills the menu first, then items are hidden by window count.
        if (isBrowserViewShown() && (menuDialog == null || !menuDialog.isShowing())
                && (contextMenuDialog == null || !contextMenuDialog.isShowing()) && !(view instanceof UCEditText)
                && getCurrentWindow() != null) {
            getCurrentWindow().fillContextMenu(menu);
            ArrayList<Integer> hiddenItems = new ArrayList<>();
            // With no room, the items that onContextItemSelected maps to opening a start page in a
            // new window are hidden.
            if (!getWindowNavigator().hasRoom()) {
                hiddenItems.add(Integer.valueOf(720900));
                hiddenItems.add(Integer.valueOf(589828));
            }
            // With no room, the items that open the link in a new or background window are hidden
            // too.
            if (!windowManager.hasRoom()) {
                hiddenItems.add(Integer.valueOf(655361));
                hiddenItems.add(Integer.valueOf(655369));
                hiddenItems.add(Integer.valueOf(720901));
                hiddenItems.add(Integer.valueOf(720898));
                hiddenItems.add(Integer.valueOf(589836));
                hiddenItems.add(Integer.valueOf(589833));
            }
            // With one window left, the items that onContextItemSelected maps to
            // closeCurrentWindow are hidden.
            if (windowManager.size() <= 1) {
                hiddenItems.add(Integer.valueOf(655368));
                hiddenItems.add(Integer.valueOf(720897));
                hiddenItems.add(Integer.valueOf(589832));
            }
            for (Integer itemId : hiddenItems) {
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
    }

    public final void setSearchView(ViewWebSch searchView) {
        toolbarController.setExtraSch(searchView);
    }

    private void showChoiceDialog(UpgradeInfo info, int mode) {
        CustomDialog2 dialog = new CustomDialog2(browserActivity);
        dialog.setTitle(info.title);
        dialog.setIcon(StringResources.getInstance().getDrawable(10064));
        // Modes 5 and 7 stay forced and get a trailing newline unless the display width is 260 to
        // 719 px. Other modes are forced only when forceFlag is "0"; "1" gives false.
        boolean forced = true;
        if (5 != mode && 7 != mode) {
            if (!info.forceFlag.equals("0")) {
                forced = false;
            }
            dialog.setMessage(info.message);
        } else {
            int width = browserActivity.getWindowManager().getDefaultDisplay().getWidth();
            if (width < 720 && width >= 260) {
                dialog.setMessage(info.message);
            } else {
                dialog.setMessage(info.message + "\n");
            }
        }
        dialog.setPositiveButton(info.confirmText, new UpgradeClickListener(this, info, forced, mode));
        dialog.setNegativeButton(info.cancelText, new UpdateConfirmClickListener(mode, info));
        // While the platform notice is up the dialog waits in deferredDialog.
        if (noticeShowing) {
            deferredDialog = dialog;
        } else {
            dialog.show();
        }
    }

    private void showConfirmDialog(ItemEntry prompt) {
        CustomDialog2 dialog = new CustomDialog2(browserActivity);
        dialog.setTitle(prompt.title);
        dialog.setIcon(StringResources.getInstance().getDrawable(10064));
        // The prompt's url field is shown as the message.
        dialog.setMessage(prompt.url);
        dialog.setPositiveButton(StringResources.getInstance().getString(184), new ActionItemConfirmListener(prompt));
        dialog.setNegativeButton(StringResources.getInstance().getString(183), new ActionItemCancelListener(prompt));
        dialog.setOnCancelListener(new ActionItemDismissListener(prompt));
        dialog.show();
    }

    private void showCustomConfirmDialog(ItemEntry prompt, String positive, String negative) {
        CustomDialog2 dialog = new CustomDialog2(browserActivity);
        dialog.setTitle(StringResources.getInstance().getString(496));
        dialog.setMessage(prompt.url);
        // Empty or null button texts fall back to default strings.
        String positiveText = positive == null || positive.length() == 0 ? StringResources.getInstance().getString(184)
                : positive;
        String negativeText = negative == null || negative.length() == 0 ? StringResources.getInstance().getString(183)
                : negative;
        dialog.setPositiveButton(positiveText, new DialogFirstActionListener(prompt));
        dialog.setNegativeButton(negativeText, new DialogThirdActionListener(prompt));
        dialog.setOnCancelListener(new DialogCancelActionListener(prompt));
        dialog.show();
    }

    private void showAutoSavePasswordDialog(ItemEntry prompt, boolean autoSave) {
        CustomDialog2 dialog = new CustomDialog2(browserActivity);
        View view = browserActivity.getLayoutInflater()
                .inflate(com.uc.browser.hi.R.layout.uc_custom_dialog_savepassword_confirm, null);
        TextView messageView = (TextView) view.findViewById(com.uc.browser.hi.R.id.dialog_savepassword_msg);
        StringResources.getInstance();
        messageView.setTextColor(StringResources.getColor(69));
        messageView.setText(prompt.url);
        CheckBox box = (CheckBox) view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_autosave_checkbox);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                resources.getDrawable(10053));
        drawable.addState(new int[0], resources.getDrawable(10054));
        box.setButtonDrawable(drawable);
        box.setPadding(0,
                context.getResources().getDimensionPixelSize(com.uc.browser.hi.R.dimen.exit_dialog_paddingtop),
                context.getResources().getDimensionPixelSize(com.uc.browser.hi.R.dimen.exit_dialog_paddingright),
                context.getResources().getDimensionPixelSize(com.uc.browser.hi.R.dimen.exit_dialog_paddingbottom));
        TextView autoSaveText = (TextView) view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_autosave_text);
        autoSaveText.setText(StringResources.getInstance().getString(182));
        StringResources.getInstance();
        autoSaveText.setTextColor(StringResources.getColor(68));
        View autoSaveLayout = view.findViewById(com.uc.browser.hi.R.id.uc_custom_dialog_autosave_layout);
        // The opt-in row is shown and toggleable only when the user is asked; the automatic
        // variant hides it.
        if (!autoSave) {
            autoSaveLayout.setVisibility(0);
            autoSaveLayout.setOnClickListener(new CheckBoxToggleListener(box));
        } else {
            autoSaveLayout.setVisibility(8);
        }
        dialog.setCustomView(view);
        dialog.setPositiveButton(StringResources.getInstance().getString(185), new CheckBoxConfirmListener(box, prompt));
        dialog.setNegativeButton(StringResources.getInstance().getString(183), new DialogThirdActionListener(prompt));
        dialog.show();
    }

    public final void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        String[] bccAddresses = null;
        // Request codes match the calls in this class: 2 chooseFile, 3 openCamera, 9 pickImage and
        // 10 the barcode scan.
        switch (requestCode) {
            case 2:
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        uploadFile(extras.getString("choose_file_path"), extras.getString("choose_file_name"));
                    }
                }
                // The window is told the upload finished whether or not a file came back.
                if (getCurrentWindow() != null) {
                    getCurrentWindow().onUploadFinished();
                }
                break;
            case 3:
                try {
                    // Result -1 with a buffer extra passes the bytes to the window. Result 0 is
                    // silent; any other code, or an exception, shows an error toast.
                    if (-1 == resultCode) {
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            if (extras != null) {
                                byte[] bytes = extras.getByteArray("buffer");
                                if (bytes != null && getCurrentWindow() != null) {
                                    getCurrentWindow().setData(bytes);
                                }
                            }
                        }
                    } else if (resultCode != 0) {
                        Toast.makeText(browserActivity, StringResources.getInstance().getString(41), 1).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(browserActivity, StringResources.getInstance().getString(41), 1).show();
                }
                if (getCurrentWindow() != null) {
                    getCurrentWindow().onUploadFinished();
                }
                break;
            case 7:
                unnamed.MessageDispatcher.postNow(unnamed.MessageIds.ACTIVITY_RESULT, 0, 0, intent);
                break;
            case 9:
                // Any result other than -1 shows a toast and stops here.
                if (resultCode != -1) {
                    Toast.makeText(browserActivity, StringResources.getInstance().getString(14), 1).show();
                    break;
                }
                try {
                    Uri contentUri = intent.getData();
                    String[] projection = {"_data"};
                    // The path comes from the _data column when the query returns a cursor, and
                    // otherwise from the Uri's own path.
                    Cursor cursor = browserActivity.managedQuery(contentUri, projection, null, null, null);
                    String filePath;
                    if (cursor == null) {
                        filePath = contentUri.getPath();
                    } else {
                        int columnIndex = cursor.getColumnIndexOrThrow("_data");
                        cursor.moveToFirst();
                        filePath = cursor.getString(columnIndex);
                    }
                    long maxSize = fileMaxSize;
                    File selectedFile = new File(filePath);
                    if (!ActivityChooseFile.isAcceptedFile(selectedFile, fileTypeFilter)) {
                        Toast.makeText(browserActivity, StringResources.getInstance().getString(241), 0).show();
                        break;
                    }
                    long fileSize = selectedFile.length();
                    // The limit is shown in the largest unit it exceeds: 3,145,728 becomes 3072
                    // and then 3.0, with unit index 2. A limit of exactly 1024 stays at index 0
                    // because the test is strict.
                    if (maxSize != -1L && fileSize > maxSize) {
                        float readableSize = maxSize;
                        int unitIndex = 0;
                        while (readableSize > 1024.0F) {
                            readableSize /= 1024.0F;
                            unitIndex++;
                        }
                        Toast.makeText(browserActivity,
                                String.format(StringResources.getInstance().getString(242), Float.valueOf(readableSize),
                                        ActivityChooseFile.SIZE_UNITS[unitIndex]),
                                0).show();
                        break;
                    }
                    // The path is split at the root: "/sdcard/a.jpg" attaches "/" and
                    // "sdcard/a.jpg".
                    uploadFile("/", filePath.startsWith("/") ? filePath.substring(1) : filePath);
                } catch (Exception e) {
                    Toast.makeText(browserActivity, StringResources.getInstance().getString(14), 1).show();
                }
                break;
            case 10:
                if (resultCode == -1) {
                    unnamed.InterfaceVersion scanResult = (unnamed.InterfaceVersion) intent.getExtras()
                            .getSerializable("BARCODE_SCAN_RESULT");
                    // BarcodeTypeMap.TYPES, indexed at type - 1, picks one of the email, url, sms
                    // and tel handlers below; other values are ignored.
                    switch (BarcodeTypeMap.TYPES[scanResult.getType() - 1]) {
                        case 1: {
                            unnamed.BarcodeEmailResult emailResult = (unnamed.BarcodeEmailResult) scanResult;
                            String to = emailResult.getAddress();
                            String subject = emailResult.getSubject();
                            String body = emailResult.getBody();
                            Uri uri = Uri.parse("mailto:");
                            Intent emailIntent = new Intent("android.intent.action.SENDTO", uri);
                            String[] toAddresses;
                            // The address is split on semicolons; an empty address leaves the
                            // extra unset.
                            if (to.length() > 0) {
                                toAddresses = to.split(";");
                            } else {
                                toAddresses = null;
                            }
                            String[] ccAddresses;
                            if ("".length() > 0) {
                                ccAddresses = "".split(";");
                            } else {
                                ccAddresses = null;
                            }
                            if ("".length() > 0) {
                                bccAddresses = "".split(";");
                            }
                            if (toAddresses != null) {
                                emailIntent.putExtra("android.intent.extra.EMAIL", toAddresses);
                            }
                            if (ccAddresses != null) {
                                emailIntent.putExtra("android.intent.extra.CC", ccAddresses);
                            }
                            if (bccAddresses != null) {
                                emailIntent.putExtra("android.intent.extra.BCC", bccAddresses);
                            }
                            if (subject != null) {
                                emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
                            }
                            if (body != null) {
                                emailIntent.putExtra("android.intent.extra.TEXT", body);
                            }
                            try {
                                browserActivity.startActivity(emailIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(browserActivity, StringResources.getInstance().getString(555), 0)
                                        .show();
                            } catch (Exception e) {
                                Toast.makeText(browserActivity, StringResources.getInstance().getString(519), 0)
                                        .show();
                            }
                            break;
                        }
                        case 2: {
                            unnamed.BarcodeUrlResult urlResult = (unnamed.BarcodeUrlResult) scanResult;
                            String lowerUrl = urlResult.getUrl().toLowerCase();
                            // Only http and https links open, in a new window; other schemes are
                            // ignored.
                            if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
                                break;
                            }
                            loadUrlInNewTab(urlResult.getUrl());
                            break;
                        }
                        case 3: {
                            unnamed.BarcodeSmsResult smsResult = (unnamed.BarcodeSmsResult) scanResult;
                            // Only the first number is used, with its commas turned into
                            // semicolons.
                            sendSms(smsResult.getNumbers()[0].replace(",", ";"), smsResult.getBody());
                            break;
                        }
                        case 4: {
                            unnamed.BarcodeTelResult telResult = (unnamed.BarcodeTelResult) scanResult;
                            FileOpener.dialNumber(browserActivity, telResult.getNumber());
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
            case 11:
                try {
                    // Answers uploadCallback once: with the picked Uri on result -1 (null without
                    // an intent) and with null otherwise. The callback is then cleared so it is
                    // not answered twice.
                    if (-1 == resultCode) {
                        if (uploadCallback != null) {
                            Uri fileUri = intent != null ? intent.getData() : null;
                            uploadCallback.onReceiveValue(fileUri);
                            uploadCallback = null;
                        }
                        break;
                    }
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                } catch (Throwable t) {
                }
                break;
            case 12:
                if (intent != null) {
                    com.uc.browser.mediaplayer.VideoInfoManager videoPlayer = com.uc.browser.mediaplayer.VideoInfoManager
                            .getInstance();
                    if (getCurrentWindow() != null) {
                        getCurrentWindow().dismissPopups();
                    }
                    // Result codes 1 and 11 load the video item from the intent, and 3 plays its
                    // video_url extra.
                    switch (resultCode) {
                        case 1:
                            videoPlayer.loadVideoItem(intent);
                            break;
                        case 3:
                            com.uc.bordcast.StreamUtils.playVideo(intent.getStringExtra("video_url"));
                            break;
                        case 11:
                            videoPlayer.loadVideoItem(intent);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public final boolean onContextItemSelected(MenuItem item) {
        if (getCurrentWindow() == null) {
            return false;
        }
        int itemId = item.getItemId();
        String linkUrl = getCurrentWindow().getFocusedLinkUrl();
        // Zoom-mode items. Those that need the link's real address ask the window for the focused
        // node's href. The FOCUS_NODE_HREF reply carries the item id and the page url as refUrl,
        // and handleMessage completes the action.
        if (getCurrentWindow().isZoomActive()) {
            switch (itemId) {
                case 655361:
                case 655363:
                case 655369:
                case 655373: {
                    HashMap<String, Object> refMap = new HashMap<>();
                    refMap.put("refUrl", getCurrentWindow().getUrl());
                    Message msg = unnamed.MessageDispatcher.getHandler()
                            .obtainMessage(unnamed.MessageIds.FOCUS_NODE_HREF, itemId, 0, refMap);
                    getCurrentWindow().requestFocusNodeHref(msg);
                    break;
                }
                case 655362:
                    sendMessageObject(unnamed.MessageIds.LOAD_URL, "InLink:" + linkUrl);
                    break;
                case 655364:
                    loadUrlInNewTab("ext:startpage");
                    unnamed.StatCollector.recordSecondary("po04");
                    break;
                case 655365:
                    pendingUrl = linkUrl;
                    showAddBookmark();
                    unnamed.StatCollector.recordSecondary("po01");
                    break;
                case 655366:
                    pendingUrl = linkUrl;
                    showPageAttrs();
                    unnamed.StatCollector.recordSecondary("po03");
                    break;
                case 655368:
                    closeCurrentWindow();
                    unnamed.StatCollector.recordSecondary("po07");
                    break;
                case 655371:
                    // Below SDK 14 a notice toast is shown first, but the selection starts either
                    // way.
                    if (Build.VERSION.SDK_INT < 14) {
                        Toast.makeText(getContext(), StringResources.getInstance().getString(498), 0).show();
                    }
                    sendEmptyMessage(unnamed.MessageIds.START_TEXT_SELECTION);
                    break;
                case 655372:
                    // Image download from the focused link: the name is guessed as image/jpeg, and
                    // the page url's cookie is used when the link has none.
                    if (linkUrl != null) {
                        String[] downloadParams = new String[5];
                        downloadParams[0] = linkUrl;
                        downloadParams[1] = getCurrentWindow().getUrl();
                        CookieSyncManager.createInstance(browserActivity.getApplicationContext());
                        downloadParams[2] = CookieManager.getInstance().getCookie(linkUrl);
                        if (downloadParams[2] == null || downloadParams[2].length() == 0) {
                            downloadParams[2] = CookieManager.getInstance().getCookie(getCurrentWindow().getUrl());
                        }
                        downloadParams[3] = URLUtil.guessFileName(linkUrl, null, "image/jpeg");
                        downloadParams[4] = "down:webkit:image";
                        sendMessageObject(unnamed.MessageIds.START_DOWNLOAD, downloadParams);
                        unnamed.StatCollector.recordSecondary("po05");
                    }
                    break;
                default:
                    break;
            }
        } else if (getCurrentWindow().isWidgetActive() || getCurrentWindow().isContentShown()) {
            switch (itemId) {
                case 262146:
                case 589828:
                case 720900:
                    loadUrlInNewTab("ext:startpage");
                    unnamed.StatCollector.recordSecondary("po04");
                    break;
                case 262152:
                case 589832:
                case 720897:
                    closeCurrentWindow();
                    unnamed.StatCollector.recordSecondary("po07");
                    break;
                case 589825:
                    if (getCurrentWindow().isContentShown()) {
                        // The file is named after the current time. jpg, jpeg, jpe and jfif
                        // extensions are kept with format 1, png is kept with format 0, and
                        // anything else, or a url without a usable extension, becomes .jpg with
                        // format 1.
                        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                        imageFormat = 1;
                        String imageUrl = "";
                        if (getCurrentWindow() != null) {
                            imageUrl = getCurrentWindow().getImageUrl();
                        }
                        String fileName;
                        if (imageUrl != null) {
                            int dotIndex = imageUrl.lastIndexOf(46);
                            int slashIndex = imageUrl.lastIndexOf(47);
                            if (slashIndex > 0 && dotIndex > slashIndex && dotIndex < imageUrl.length()) {
                                String extension = new String(imageUrl.substring(++dotIndex, imageUrl.length()));
                                if (!"jpg".equalsIgnoreCase(extension) && !"jpeg".equalsIgnoreCase(extension)
                                        && !"jpe".equalsIgnoreCase(extension) && !"jfif".equalsIgnoreCase(extension)) {
                                    if ("png".equalsIgnoreCase(extension)) {
                                        fileName = timestamp + "." + extension;
                                        imageFormat = 0;
                                    } else {
                                        fileName = timestamp + ".jpg";
                                    }
                                } else {
                                    fileName = timestamp + "." + extension;
                                }
                            } else {
                                fileName = timestamp + ".jpg";
                            }
                        } else {
                            fileName = timestamp + ".jpg";
                        }
                        // Saved under the download path plus /Images/. Something at that path that
                        // is not a directory is deleted and the directory made again.
                        String dirPath = unnamed.SettingsManager.getSettings().getDownloadDefaultPath() + "/Images/";
                        File imageDir = new File(dirPath);
                        try {
                            if (!imageDir.exists()) {
                                imageDir.mkdirs();
                            }
                            if (!imageDir.isDirectory()) {
                                imageDir.delete();
                                imageDir.mkdirs();
                            }
                            File imageFile = new File(dirPath + fileName);
                            // After the file is saved and media-scanned, SAVE_LOCAL_RESOURCE
                            // receives [image url, page url, cookie, file name, tag, flag, whether
                            // the file exists]. Failures are swallowed.
                            if (getCurrentWindow() != null) {
                                getCurrentWindow().saveFile(imageFile, imageFormat);
                                StringUtil.scanFile(imageFile, context);
                                String[] downloadParams = new String[7];
                                downloadParams[0] = getCurrentWindow().getImageUrl();
                                downloadParams[1] = getCurrentWindow().getUrl();
                                CookieSyncManager.createInstance(browserActivity.getApplicationContext());
                                downloadParams[2] = CookieManager.getInstance()
                                        .getCookie(getCurrentWindow().getFocusedLinkUrl());
                                if (downloadParams[2] == null || downloadParams[2].length() == 0) {
                                    downloadParams[2] = CookieManager.getInstance()
                                            .getCookie(getCurrentWindow().getUrl());
                                }
                                downloadParams[3] = fileName;
                                downloadParams[4] = "down:webkit:image";
                                downloadParams[5] = "save_local_resource_flag";
                                downloadParams[6] = String.valueOf(StringUtil.fileExists(imageFile));
                                sendMessageObject(unnamed.MessageIds.SAVE_LOCAL_RESOURCE, downloadParams);
                                unnamed.StatCollector.recordSecondary("po05");
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 589826:
                    getCurrentWindow().openFocusedLink();
                    unnamed.StatCollector.recordSecondary("po06");
                    break;
                case 589827:
                    // Page type 1 opens ext:download; any other type, or no window, opens
                    // ext:download:ser:.
                    if (getCurrentWindow() != null && 1 != getCurrentWindow().getCurrentPageType()) {
                        sendMessageObject(unnamed.MessageIds.LOAD_URL, "ext:download:ser:");
                    } else {
                        sendMessageObject(unnamed.MessageIds.LOAD_URL, "ext:download");
                    }
                    unnamed.StatCollector.recordSecondary("po10");
                    break;
                case 589829:
                    showAddBookmark();
                    unnamed.StatCollector.recordSecondary("po01");
                    break;
                case 589830:
                    showPageAttrs();
                    unnamed.StatCollector.recordSecondary("po03");
                    break;
                case 589833:
                case 720898:
                    // Opens the link in a background window; links the window marks as WAP get a
                    // wap: prefix, and open_window_by_link: is appended.
                    if (windowManager != null && linkUrl != null && linkUrl.length() != 0) {
                        loadUrlInWindow(1, "InLink:" + (getCurrentWindow().isWapLink() ? "wap:" + linkUrl : linkUrl)
                                + "open_window_by_link:");
                    }
                    unnamed.StatCollector.recordSecondary("po09");
                    break;
                case 589834:
                case 720899:
                    if (browserActivity != null) {
                        if (menuDialog == null) {
                            createMenuDialog();
                        }
                        // Seeds the search dialog with the window's selected text.
                        menuDialog.showSearchWithText(getCurrentWindow().getSelectedText());
                        unnamed.StatCollector.recordStat(0, unnamed.StatCollector.SEARCH_DIALOG);
                    }
                    break;
                case 589835:
                    sendMessageObject(unnamed.MessageIds.START_TEXT_SELECTION, Integer.valueOf(0));
                    unnamed.StatCollector.recordSecondary("po11");
                    break;
                case 589836:
                case 720901:
                    unnamed.StatCollector.recordSecondary("po08");
                    // Same as the background case but in front, and the WAP test uses
                    // StringUtil.isWapUrl on the link itself.
                    if (windowManager != null && linkUrl != null && linkUrl.length() != 0) {
                        loadUrlInNewTab("InLink:" + (StringUtil.isWapUrl(linkUrl) ? "wap:" + linkUrl : linkUrl)
                                + "open_window_by_link:");
                    }
                    break;
                case 589837: {
                    String imageUrl = getCurrentWindow().getImageUrl();
                    if (imageUrl != null) {
                        sendMessageObject(unnamed.MessageIds.LOAD_URL, imageUrl);
                    }
                    break;
                }
                case 589838:
                    showBookmarkSenderDialog(getContext(), getCurrentUrl(), getCurrentTitle());
                    unnamed.StatCollector.recordSecondary("po02");
                    break;
                default:
                    break;
            }
        }
        // Once a window exists every item reports handled, including ids not listed.
        return true;
    }

    public final void showBookmarkSenderDialog(Context context, String bookmark, String title) {
        View view = LayoutInflater.from(context).inflate(com.uc.browser.hi.R.layout.bookmark_sender_dialog_new, null);
        view.findViewById(com.uc.browser.hi.R.id.bookmark_sender_dialog_content_layout);
        com.uc.bordcast.StreamUtils.applyBackground(view, 10052);
        ((TextView) view.findViewById(com.uc.browser.hi.R.id.bookmark_sender_dialog_content_title))
                .setText(StringResources.getInstance().getString(157));
        EditText editText = (EditText) view.findViewById(com.uc.browser.hi.R.id.bookmark_sender_dialog_content_edittext);
        editText.requestFocus();
        // The field holds the shortcut's name, the page title; the shortcut opens the page's URL.
        editText.setText(title);
        editText.selectAll();
        WindowManager wm = (WindowManager) com.uc.bordcast.StreamUtils.appContext.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        // The icon is 48 dp in pixels: density 1.5 gives 72 by 72.
        int width = (int) (metrics.density * 48.0F);
        int height = (int) (metrics.density * 48.0F);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                browserActivity.getApplication().getResources(), com.uc.browser.hi.R.drawable.def_shortcut), width,
                height, true);
        CustomDialog2 dialog = new CustomDialog2(context);
        dialog.setTitle(StringResources.getInstance().getString(158));
        dialog.setIcon(resources.getDrawable(10065));
        dialog.setCustomView(view);
        // The listener receives the field, the context, the page url and the scaled icon.
        dialog.setPositiveButton(StringResources.getInstance().getString(16),
                new LoadUrlClickListener(this, editText, context, bookmark, scaledBitmap));
        dialog.setNegativeButton(StringResources.getInstance().getString(15), new DismissClickListener2());
        dialog.show();
        // Toggles the soft keyboard for the name field.
        sendMessageWithObject(unnamed.MessageIds.TOGGLE_SOFT_INPUT, 0, 0, editText.getContext());
    }

    /**
     * Which core loads a plain URL: the quick panel's browser mode 0 (its default, shown as on)
     * prefers the JUC core, any other mode the WebView core.
     */
    public static boolean isJucPreferred() {
        return unnamed.SettingsManager.getSettings().getBrowserMode() == 0;
    }

    /**
     * Hands the current settings to the JUC engine, which reads them when it lays out pages.
     */
    public static void applyJucSettings() {
        BrowserSessionManager.loadSettings();
    }

    /**
     * The page finished in the background and its timers are paused, so the wake lock taken for
     * the load is no longer needed.
     */
    public final void onTimersPaused() {
        releaseWakeLock();
    }

    public final boolean isTopControlsHidden() {
        // True while toolbarController reports the search bar not scrolled into view.
        return !toolbarController.isSchScrolled();
    }

    public final boolean isBottomHidden() {
        return !toolbarController.isControlBarOpen();
    }

    /**
     * A bookmark can be made of any page the address bar can load again.
     */
    public final boolean isLoadableUrl() {
        String url = getCurrentUrl();
        return url != null && url.length() != 0 && !com.uc.bordcast.StreamUtils.isSpecialUrl(url);
    }

    public final boolean isDialogShowing() {
        // True while either input dialog is showing.
        return menuDialog != null && menuDialog.isShowing()
                || contextMenuDialog != null && contextMenuDialog.isShowing();
    }

    /**
     * True when the current window has no page in its history to refresh.
     */
    public final boolean isCurrentNoHistory() {
        return getCurrentWindow() == null || !getCurrentWindow().hasHistoryEntries();
    }

    public final void reloadCurrent() {
        // Reloads without changing the title, unlike RELOAD.
        if (getCurrentWindow() != null) {
            getCurrentWindow().reloadPage();
        }
    }

    /**
     * Height of the system status bar above the activity's content.
     */
    public final int getStatusBarHeight() {
        android.graphics.Rect frame = new android.graphics.Rect();
        if (browserActivity != null) {
            browserActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        }
        // 0 without an activity, since the rect stays empty.
        return frame.top;
    }

    /**
     * Adds the site to the home page, as the home page's own add does (ADD_SHARED_LINK, which
     * refuses a site already there); the icon is not part of what is sent.
     */
    public static void shareBookmark(String url, String title, Object icon) {
        unnamed.UrlItem item = new unnamed.UrlItem();
        item.setUrlAddress(url);
        item.setUrlTitle(title);
        // Defaults fill the item's remaining fields before it is posted; the icon argument is not
        // used.
        item.setDefaults();
        sendMessageObject(unnamed.MessageIds.ADD_SHARED_LINK, item);
    }
}
