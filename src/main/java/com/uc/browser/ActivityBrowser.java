/*
 * Hosts the browser's single activity. onCreate sets up device info, strings, settings and
 * language, registers the media and force-update receivers, and builds every window handler and
 * controller. Only then does it set initialized and post ACTIVITY_CREATED; before that, key,
 * touch, context-menu, configuration and activity-result callbacks are dropped or left to the base
 * class. onPause and onResume dispatch FOREGROUND_CHANGED through EventCenter, write file state 1
 * or 0 to RmsDataStore, and save or clear the last URL. onDestroy unregisters receivers, tears
 * down the controller and ends the process through killApp.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.uc.bordcast.BroadcastStateHandler;
import com.uc.bordcast.GooglePlayForceUpdateUSReceiver;
import com.uc.bordcast.MediaPlayerBroadcastReceiver;
import com.uc.bordcast.StreamUtils;
import com.uc.browser.bookmark.BookmarkWindow;
import com.uc.browser.crash.NotificationService;
import com.uc.browser.customview.CustomViewHandler;
import com.uc.browser.homepage.HomePageController;
import com.uc.browser.init.InitStateController;
import com.uc.filemanager.FileManagerPanel;
import com.uc.platform.DeviceInfo;
import com.uc.platform.StorageManager;
import com.uc.setting.SettingController;
import com.uc.userguide.UserGuideHandler;

import unnamed.BaseWindowHandler;
import unnamed.BrowserView2;
import unnamed.DefaultBrowserHandler;
import unnamed.DownloadPanel;
import unnamed.EventCenter;
import unnamed.InitialLoadHandler;
import unnamed.InitialLoadingHandler;
import unnamed.IntentHandler;
import unnamed.LanguageSettings;
import unnamed.LanguageUtil;
import unnamed.MessageDispatcher;
import unnamed.MessageIds;
import unnamed.NightSkinHandler;
import unnamed.PopupManager;

import unnamed.RmsDataStore;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringResources;
import unnamed.StringUtil;
import unnamed.UiUtils;

public class ActivityBrowser extends ActivityWithUCMenu implements View.OnCreateContextMenuListener, BrowserView2{

    /**
     * While false, applyWindowFlags makes the window full screen.
     */
    public static boolean isWebReady = false;
    /**
     * BroadcastStateHandler ignores foreground changes until this is true, and onResume clears the
     * saved URL only when it is set.
     */
    public static boolean isNetworkReady = false;
    /**
     * Set in onCreate whenever RmsDataStore's file state is not 2.
     */
    public static boolean needsSetup = false;
    public static boolean isExiting = false;
    /** The activity window runs full screen (set by MainBrowserController when the mode changes). */
    public static boolean isFullScreen = false;
    
    /**
     * Key codes listed here are swallowed by dispatchKeyEvent and onKeyDown. The array starts as
     * four zeros, so key code 0 matches until it is filled.
     */
    private int[] keyCodes = new int[4];
    
    private boolean initialized = false;
    
    /**
     * Makes killApp run once: a second call finds it true and returns without scheduling another
     * restart.
     */
    private boolean killing = false;
    
    /**
     * Assigned at the start of onCreate and returned by getInstance; null before the first
     * onCreate.
     */
    private static ActivityBrowser instance;
    public boolean restartOnExit = false;
    
    public static ActivityBrowser getInstance() {
        return instance;
    }

    /**
     * Maps the settings mode to an orientation: 0 gives unspecified, 1 gives landscape (0) and 2
     * gives portrait (1), while any other mode leaves it unchanged. A hardKeyboardHidden of 1
     * means a hardware keyboard is exposed, and then the orientation is unspecified whatever the
     * mode.
     */
    public static void applyOrientation(Activity host) {
        if (host != null) {
            Resources res = host.getResources();
            Configuration con = res.getConfiguration();
            if (con.hardKeyboardHidden == 1) {
                host.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                return;
            }
            SettingsManager sm = SettingsManager.getInstance();
            int mode = sm.getMode();
            if (mode == 0) {
                // The orientation is requested only when it differs from the current request,
                // which avoids redundant requests.
                if (host.getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    host.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else if (mode == 1) {
                if (host.getRequestedOrientation() != 0) {
                    host.setRequestedOrientation(0);
                }
            } else if (mode == 2) {
                if (host.getRequestedOrientation() != 1) {
                    host.setRequestedOrientation(1);
                }
            }
        }
    }

    public static void applyWindowFlags(Window win) {
    	if (isWebReady) {
    		UiUtils.setWindowFullscreen(win, false);
        } else {
        	UiUtils.setWindowFullscreen(win, true);
        }
    }

    final void killApp() {
        if (!killing) {
            killing = true;
            stopService(new Intent(this, NotificationService.class));
            // With restartOnExit set, an alarm relaunches this activity's MAIN action one second
            // after the kill below.
            if (restartOnExit) {
                Intent intent = new Intent(this, ActivityBrowser.class);
                intent.setAction("android.intent.action.MAIN");
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 335544320);
                ((AlarmManager) getSystemService("alarm")).set(1, System.currentTimeMillis() + 1000, pendingIntent);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    /**
     * Reads the brightness setting and lets MainBrowserController apply it to the host;
     * onWindowFocusChanged calls this when night mode is on.
     */
    public static float getScale(Activity host) {
		int value = SettingsManager.getSettings().getBrightness();
        return MainBrowserController.setScreenBrightness(host, value);
    }
    
    public static boolean isEnabledSetting() {
        return SettingsManager.getSettings().getNightMode();
    }
    
    public static void applyDisplaySettings(Activity host) {
        applyOrientation(host);
        applyWindowFlags(host.getWindow());
    }

    public static boolean isExitingFlag() {
        return isExiting;
    }
    
    /**
     * A linear scan over the four slots that stops at the first match.
     */
    private boolean containsKeyCode(int keyCode) {
    	boolean flag = false;
    	for (int i = 0; i < this.keyCodes.length; i++) {
    		if (this.keyCodes[i] == keyCode) {
    			flag = true;
    			break;
    		}
    	}
    	return flag;
    }
    
    public final void setNetworkAvailable(boolean available) {
    	// Does nothing before onCreate has finished or while no controller exists.
    	if (!(!this.initialized || MainBrowserController.getInstance() == null)) {
            MainBrowserController mainBrowserController2 = MainBrowserController.getInstance();
            if (mainBrowserController2.getCurrentWindow() != null) {
            	android.webkit.WebView ucWebView = mainBrowserController2.getCurrentWindow().getZoomWebView();
                if (ucWebView != null) {
                    ucWebView.setNetworkAvailable(available);
                }
            }
            MainBrowserController mainBrowserController = MainBrowserController.getInstance();
            if (mainBrowserController.browserActivity != null) {
            	boolean lastNetConnected = mainBrowserController.isWifiConnected();
                // Removing any pending NETWORK_CHANGED before posting a new one with a 2000 ms
                // delay merges a burst of connectivity broadcasts into one message.
                MainBrowserController.removeMessage(MessageIds.NETWORK_CHANGED);
                MainBrowserController.sendMessageWithLong(MessageIds.NETWORK_CHANGED, 1, 2000);
                // The network info is reset only when isWifiConnected returned false at the time
                // of the change.
                if (!lastNetConnected) {
                	new NetworkLocationCollector(mainBrowserController.browserActivity);
                    NetworkLocationCollector.resetNetworkInfo();
                }
            }
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Returning false leaves the event unconsumed while the activity is exiting, not yet
    	// initialized or finishing.
    	if (isExiting || !initialized || isFinishing()) {
            return false;
        }
    	return containsKeyCode(event.getKeyCode()) ? true : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean dispatchTouchEvent = false;
        if (!isExiting && !isFinishing() && initialized) {
            // Preset to true, so an exception thrown by the base dispatch still counts as
            // consumed.
            dispatchTouchEvent = true;
            try {
                dispatchTouchEvent = super.dispatchTouchEvent(event);
            } catch (Throwable th) {
            }
        }
        return dispatchTouchEvent;
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityBrowserRunner runs on the main looper 500 ms after the base finish.
        new Handler(getMainLooper()).postDelayed(new ActivityBrowserRunner(this), 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (initialized) {
            try {
                MainBrowserController.getInstance().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Before initialization the change does not reach super at all.
        if (initialized) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Once initialized, the controller's answer replaces the base class's.
        boolean handle = super.onContextItemSelected(item);
        if (initialized) {
            handle = MainBrowserController.getInstance().onContextItemSelected(item);
        }
        return handle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before any content is set.
        requestWindowFeature(1);
        requestWindowFeature(3);
        requestWindowFeature(4);
        // Assigned early so that the handlers built below can reach the activity through
        // getInstance.
        instance = this;
        DeviceInfo.init(this);
        StringResources.getInstance().init(this);
        // 注册接收器
    	MediaPlayerBroadcastReceiver.getInstance().register(this);
    	GooglePlayForceUpdateUSReceiver.getInstance().register(this);
        
        StorageManager.getInstance(this);
        SettingsManager.getInstance().init();
        StringResources lang = StringResources.getInstance();
        String language = LanguageUtil.languageToLocaleCode(LanguageSettings.getLanguageCode());
        // Converts id, he and yi into the legacy Java codes in, iw and ji before switching the
        // language.
        if ("id".equals(language)) {
            language = "in";
        } else if ("he".equals(language)) {
            language = "iw";
        } else if ("yi".equals(language)) {
            language = "ji";
        }
        lang.switchLanguage(language);
        RmsDataStore.clearStoreIfNeeded();
        byte filestate = RmsDataStore.getFileState();
        // onPause writes 1 and onResume writes 0. Any value other than 2 sets needsSetup and
        // records a statistic keyed by the value.
        if (filestate != 2) {
            needsSetup = true;
            if (filestate == 0) {
                StatCollector.recordStat(1, StatCollector.keyColor2);
            } else if (1 == filestate) {
                StatCollector.recordStat(1, StatCollector.keyColor3);
            } else {
                StatCollector.recordStat(1, StatCollector.keyColor7);
            }
        }
        // Has to run before the handlers below are built; BroadcastStateHandler, for example, uses
        // the shared handler and context set up here.
        BaseWindowHandler.init(this, this);
        new InitStateController();
        new MainBrowserController(this);
        new InitialLoadHandler();
        new IntentHandler();
        new DefaultBrowserHandler();
        new UserGuideHandler();
        new BookmarkWindow();
        new BroadcastStateHandler();
        new HomePageController();
        new InitialLoadingHandler();
        new DownloadPanel();
        new NightSkinHandler();
        new CustomViewHandler();
        new RateDialogHandler();
        new SettingController();
        new FileManagerPanel();
        new PopupManager();
        NotificationService.enable();
        // Set only after every handler exists, so input arriving earlier is dropped by the guards
        // above.
        this.initialized = true;
        MessageDispatcher messageDispatcher = BaseWindowHandler.handler;
        MessageDispatcher.postDelayed(MessageIds.ACTIVITY_CREATED);
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (initialized) {
            MainBrowserController.getInstance().prepareContextMenu(menu, v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // STOP_STREAM_UTILS is posted rather than handled directly, and killApp at the end of this
        // method ends the process.
        MediaPlayerBroadcastReceiver.getInstance().unregister();
        MessageDispatcher messageDispatcher = BaseWindowHandler.handler;
        MessageDispatcher.postDelayed(MessageIds.STOP_STREAM_UTILS);
        GooglePlayForceUpdateUSReceiver.getInstance().unregister();
        MainBrowserController mainBrowserController = MainBrowserController.getInstance();
        // destroy is skipped when an exit is already under way, but release runs whenever a
        // controller exists.
        if (mainBrowserController != null && !isExiting) {
            mainBrowserController.destroy();
        }
        if (mainBrowserController != null) {
            mainBrowserController.release();
        }
        killApp();
    }

    @Override
    public final void handleLowMemory() {
        MessageDispatcher messageDispatcher = BaseWindowHandler.handler;
        // Sent at once through the dispatcher rather than posted.
        MessageDispatcher.sendWhat(MessageIds.LOW_MEMORY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys count as consumed while exiting or before initialization.
        if (isExiting || !initialized) {
            return true;
        }
        if (containsKeyCode(event.getKeyCode())) {
            return true;
        }
        if (MainBrowserController.getInstance().handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Before initialization only the listed key codes are consumed; otherwise the controller
        // gets the first chance to handle the key, when one exists.
        if (isExiting || (!initialized && containsKeyCode(event.getKeyCode()))) {
            return true;
        }
        if (MainBrowserController.getInstance() == null || !MainBrowserController.getInstance().handleKeyUp(keyCode, event)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (initialized) {
            MessageDispatcher messageDispatcher = BaseWindowHandler.handler;
            // The new intent travels as the message payload, and intents arriving before
            // initialization are dropped.
            MessageDispatcher.postNow(MessageIds.NEW_INTENT, 0, 0, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isExiting) {
            // BroadcastStateHandler turns this false event into an UNREGISTER of the system
            // receiver.
            EventCenter.getInstance().dispatch(EventCenter.obtain(EventCenter.FOREGROUND_CHANGED, Boolean.valueOf(false)));
            try {
                CookieSyncManager.getInstance().sync();
                WebView.disablePlatformNotifications();
                if (MainBrowserController.getInstance() != null) {
                    // File state 1 marks the app as backgrounded; onResume and the next onCreate
                    // read it.
                    RmsDataStore.applyFileState((byte) 1);
                    String url = MainBrowserController.getInstance().getCurrentUrl();
                    // The URL is kept only when it is non-empty, is neither of the two internal
                    // addresses and is not a StreamUtils special URL.
                    if (StringUtil.isNotEmpty(url) && !url.equals("ext:lp:lp_navi") && !url.equals("ext:") && !StreamUtils.isSpecialUrl(url)) {
                    	SettingsManager.getSettings().setLastURLBeforeBackground(url);
                    	SettingsManager.getInstance().save();
                    }
                }
            } catch (Exception e) {
            }
            SettingsManager.getInstance().updateUsageTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isExiting) {
            // The saved URL is cleared only when returning from onPause (state 1) with the network
            // ready.
            if (1 == RmsDataStore.getFileState() && isNetworkReady) {
            	SettingsManager.getSettings().setLastURLBeforeBackground("");
            	SettingsManager.getInstance().save();
            }
            UCBrowser.appCreateTime = System.currentTimeMillis();
            EventCenter.getInstance().dispatch(EventCenter.obtain(EventCenter.FOREGROUND_CHANGED, Boolean.valueOf(true)));
            try {
                // getInstance throws if the sync manager was never created, so the fallback
                // creates it and stops syncing again.
                CookieSyncManager.getInstance().stopSync();
            } catch (Throwable th) {
                CookieSyncManager.createInstance(getApplicationContext());
                CookieSyncManager.getInstance().stopSync();
            }
            WebView.enablePlatformNotifications();
            // Writes state 0 now that the app is in the foreground.
            RmsDataStore.applyFileState((byte) 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!initialized) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (initialized) {
            MainBrowserController mainBrowserController = MainBrowserController.getInstance();
            if (mainBrowserController != null && hasFocus) {
                // Each time the window gains focus, this activity is handed back to the controller
                // as its host.
                mainBrowserController.setHostActivity(this);
            }
            if (hasFocus && isEnabledSetting()) {
                getScale(this);
            }
        }
    }
}
