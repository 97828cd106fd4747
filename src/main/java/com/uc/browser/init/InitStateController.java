/*
 * Runs browser startup as a chain of messages on one handler. SHOW_LOADING shows the loading view
 * and posts INIT_RESOURCES. That step loads the skin, screen metrics and session, then either
 * starts a data refresh behind the dot animation or posts LOADING_DONE at once. LOADING_DONE stops
 * the animation and posts either setup or the main-window steps, ending in INIT_FINISHED, which
 * does the remaining startup work. The showLoading, started and loadingView fields carry decisions
 * from step to step, and the sync callbacks feed LOADING_DONE back into the chain.
 */
package com.uc.browser.init;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.CookieSyncManager;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.MainBrowserController;
import com.uc.browser.crash.NotificationService;
import com.uc.browser.hi.R;
import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import unnamed.BaseWindowHandler;
import unnamed.BitmapDecoder;
import unnamed.BrowserController;
import unnamed.BrowserSessionManager;
import unnamed.BrowserView2;
import unnamed.DataStats;
import unnamed.GpsVector;
import unnamed.MessageIds;
import unnamed.NaviManager;
import unnamed.NetworkInfo2;
import unnamed.NightSkinHandler;
import unnamed.StringResources;
import unnamed.RmsDataStore;
import unnamed.SettingsManager;
import unnamed.StatCollector;
import unnamed.StringUtil;
import unnamed.UserHistoryManager;
import unnamed.UsDataManager;
import unnamed.VersionChecker;

public final class InitStateController extends BaseWindowHandler implements BrowserView2 {
	/**
	 * Created at SHOW_LOADING and dropped at INIT_FINISHED, so it is null before and after those
	 * steps.
	 */
	private ViewInitialLoading loadingView;

	/**
	 * Set once the loading path has done the GPS, channel and refresh work, so INIT_FINISHED does
	 * not repeat it.
	 */
	private boolean started = false;

	/**
	 * Decided at SHOW_LOADING and read at INIT_RESOURCES to choose between syncing behind the
	 * animation and going straight to LOADING_DONE.
	 */
	private boolean showLoading = false;

	/**
	 * Guards initChannel so its body runs at most once.
	 */
	private boolean channelReady = false;

	public InitStateController() {
		// Registers exactly the four ids that handleMessage branches on.
		registerMessage(MessageIds.LOADING_DONE);
		registerMessage(MessageIds.INIT_FINISHED);
		registerMessage(MessageIds.INIT_RESOURCES);
		registerMessage(MessageIds.SHOW_LOADING);
	}

	/**
	 * Restores saved cell location records unless the flag is 1 or records are already present.
	 * The buffer holds an int count followed by twelve UTF strings per record. Only the first six
	 * strings go to addLocationRecord; the neighbour strings are read just to keep the stream
	 * aligned.
	 */
	private static void loadGpsVectorCache() {
		BrowserSessionManager manager = BrowserSessionManager.getInstance();
		int lbsMode = SettingsManager.getSettings().getLiCloseFlag();
		if (lbsMode != 1 && (BrowserController.gpsRecords == null || BrowserController.gpsRecords.isEmpty())) {
			byte[] buffer = RmsDataStore.readStore("LbsGpsVct");
			if (buffer != null) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer);
				DataInputStream dataStream = new DataInputStream(byteStream);
				// A truncated or malformed buffer throws out of the loop; records added before
				// that point stay and the rest are dropped silently.
				try {
					int size = dataStream.readInt();
					if (BrowserController.gpsRecords == null) {
						BrowserController.gpsRecords = new Vector(10);
					}
					for (int i = 0; i < size; ++i) {
						GpsVector vector = new GpsVector();
						vector.mcc = dataStream.readUTF();
						vector.mnc = dataStream.readUTF();
						vector.lac = dataStream.readUTF();
						vector.cellId = dataStream.readUTF();
						vector.longitude = dataStream.readUTF();
						vector.latitude = dataStream.readUTF();
						vector.neighbor1First = dataStream.readUTF();
						vector.neighbor1Second = dataStream.readUTF();
						vector.neighbor2First = dataStream.readUTF();
						vector.neighbor2Second = dataStream.readUTF();
						vector.neighbor3First = dataStream.readUTF();
						vector.neighbor3Second = dataStream.readUTF();
						manager.addLocationRecord(vector.mcc, vector.mnc, vector.lac, vector.cellId, vector.longitude, vector.latitude);
					}
				} catch (Exception e) {
				} finally {
					StreamUtils.closeQuietly(dataStream);
					StreamUtils.closeQuietly(byteStream);
				}
			}
		}
	}

	/**
	 * The configured channel replaces the stored one only when valid; hasChannel then reflects
	 * whichever value remains.
	 */
	private void initChannel() {
		if (!channelReady) {
			channelReady = true;
			boolean restored = RmsDataStore.restoreDeviceInfo();
			String channel = StreamUtils.getConfigValue("ch");
			if (StringUtil.isValid(channel)) {
				BrowserController.channelId = channel;
			}
			BrowserController.hasChannel = StringUtil.isValid(BrowserController.channelId);
			// Device info is saved only when nothing could be restored, which covers the first
			// run.
			if (!restored) {
				RmsDataStore.saveDeviceInfo();
			}
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == MessageIds.SHOW_LOADING) {
			boolean loaded = NaviManager.getInstance().load();
			boolean restored = UsDataManager.getInstance().restoreState();
			// Without usable cached data the loading animation runs while data is synced first
			showLoading = VersionChecker.isNewVersion(SettingsManager.getSettings().getClientVersion()) || BrowserController.needRefresh || !loaded || !restored;
			// The third argument is the cache flag, so a cached screenshot background is only
			// possible when no sync is pending.
			loadingView = new ViewInitialLoading(context, this, !showLoading);
			showLoadingView(loadingView);
			handler.postDelayed(MessageIds.INIT_RESOURCES);
		} else if (msg.what == MessageIds.INIT_RESOURCES) {
			NetworkInfo2.init(ActivityBrowser.getInstance());
			RmsDataStore.cleanUnknownStores();
			StringResources resManager = StringResources.getInstance();
			boolean enableNightMode = ActivityBrowser.isEnabledSetting();
			// If night mode is on but the night skin is not ready, skin 0 is loaded instead and
			// the default skin is forced; for example, enabled true and ready false gives newStyle
			// true, loadSkin(0) and useDefaultSkin(true).
			boolean newStyle = enableNightMode && !NightSkinHandler.isNightSkinReady();
			if (newStyle) {
				enableNightMode = false;
			}
			boolean loaded = resManager.loadSkin(enableNightMode ? 1 : 0);
			// The default skin is also forced when the night skin was requested and failed to
			// load.
			if (newStyle || enableNightMode && !loaded) {
				StringResources.useDefaultSkin(true);
			}
			ActivityBrowser browser = ActivityBrowser.getInstance();
			float[] unitSetting = new float[]{
					browser.getResources().getDimension(R.dimen.unit_pt), 
					browser.getResources().getDimension(R.dimen.unit_in), 
					browser.getResources().getDimension(R.dimen.unit_mm)};
			BrowserSessionManager.getInstance();
			browser.getResources().getDimension(R.dimen.juc_multiple_font);
			BrowserSessionManager.setScreenMetrics(
					browser.getResources().getDimensionPixelSize(R.dimen.juc_text_small), 
					browser.getResources().getDimensionPixelSize(R.dimen.juc_text_medium), 
					browser.getResources().getDimensionPixelSize(R.dimen.juc_text_large), 
					browser.getResources().getDisplayMetrics().xdpi, 
					unitSetting, 
					browser.getResources().getDimensionPixelSize(R.dimen.wap10_line_space));
			StringUtil.init();
			StringUtil.loadDefaults();
			BrowserSessionManager manager = BrowserSessionManager.getInstance();
			manager.initSession();
			Display display = ActivityBrowser.getInstance().getWindowManager().getDefaultDisplay();
			BrowserSessionManager.setViewBounds(display.getWidth(), display.getHeight());
			MainBrowserController.getInstance().getBrowserListener();
			BrowserSessionManager.initHistoryRecorder();
			manager.addCallback(MainBrowserController.getInstance().getBrowserListener());
			StringUtil.emptyBitmap = BitmapDecoder.create(1, 1);
			// RESOURCES_READY is posted on both paths, before the loading decision.
			handler.postDelayed(MessageIds.RESOURCES_READY);
			if (showLoading) {
				if (loadingView != null) {
					loadingView.startAnimation();
				}
				loadGpsVectorCache();
				initChannel();
				// The pending refresh request is handed to the data manager and cleared, so it is
				// consumed once.
				UsDataManager.getInstance().forceRefresh = BrowserController.needRefresh;
				BrowserController.needRefresh = false;
				// Passing this makes onSyncFinished or onSyncResult post LOADING_DONE. When no request
				// goes out at all, no callback will come, so loading ends here.
				if (!UsDataManager.getInstance().refresh(true, true, this)) {
					handler.postDelayed(MessageIds.LOADING_DONE);
				}
				started = true;
			}
			// Without the loading path no animation runs and startup moves straight on.
			if (!showLoading) {
				handler.postDelayed(MessageIds.LOADING_DONE);
			}
		} else if (msg.what == MessageIds.LOADING_DONE) {
			if (loadingView != null) {
				loadingView.stopAnimation();
			}
			handler.postDelayed(MessageIds.HIDE_LOADING);
			// On first launch only SHOW_SETUP is posted; this branch then posts neither the
			// main-window steps nor INIT_FINISHED.
			if (SettingsManager.isFirstLaunch()) {
				handler.postDelayed(MessageIds.SHOW_SETUP);
			} else {
				handler.postDelayed(MessageIds.CREATE_MAIN_WINDOW);
				handler.postDelayed(MessageIds.LOAD_HOME_PAGE);
				handler.postDelayed(MessageIds.INIT_TOOLBAR);
				handler.postDelayed(MessageIds.INIT_MENU);
				handler.postDelayed(MessageIds.RESTORE_SESSION);
				handler.postDelayed(MessageIds.INIT_FINISHED);
			}
		} else if (msg.what == MessageIds.INIT_FINISHED) {
			// When the loading path was skipped, the GPS cache, channel setup, data restore and a
			// full sync all happen here instead.
			if (!started) {
				loadGpsVectorCache();
				initChannel();
				UsDataManager.getInstance().restoreState();
				UsDataManager.getInstance().syncAll();
			}
			BrowserSessionManager.getInstance().initSession();
			CookieSyncManager.getInstance().startSync();
			UserHistoryManager.getInstance().loadHistory();
			DataStats.restore();
			SettingsManager.getInstance().extendTrial();
			MainBrowserController.getInstance().initialize();
			handler.postDelayed(MessageIds.START_SERVICES);
			handler.postDelayed(MessageIds.INIT_PLUGINS);
			handler.postDelayed(MessageIds.INIT_SHORTCUTS);
			Intent intent = ActivityBrowser.getInstance().getIntent();
			// A launcher start may reopen the URL saved before going to background, clearing it so
			// it opens once; an intent with any other action is forwarded whole through
			// HANDLE_INTENT.
			if (intent == null || "android.intent.action.MAIN".equals(intent.getAction())) {
				if (ActivityBrowser.needsSetup && !TextUtils.isEmpty(SettingsManager.getSettings().getLastURLBeforeBackground())) {
					handler.postNow(MessageIds.OPEN_URL, 0, 0, SettingsManager.getSettings().getLastURLBeforeBackground());
					SettingsManager.getSettings().setLastURLBeforeBackground("");
				}
			} else {
				handler.postNow(MessageIds.HANDLE_INTENT, 0, 0, intent);
			}
			StatCollector.recordStat(3, StatCollector.keyCode101);
			ActivityBrowser browser = ActivityBrowser.getInstance();
			browser.startService(new Intent(browser, NotificationService.class));
			// Once this is set, later ViewInitialLoading instances no longer load the cached
			// screenshot.
			ActivityBrowser.isNetworkReady = true;
			if (loadingView != null) {
				loadingView = null;
			}
		}
	}

	@Override
	public final void onSyncFinished() {
		handler.postDelayed(MessageIds.LOADING_DONE);
	}

	@Override
	public final void onSyncResult(int resultCode) {
		if (resultCode == 1) {
			handler.postDelayed(MessageIds.LOADING_DONE);
		}
	}

	@Override
	public final boolean consumeKey(int keyCode) {
		return true;
	}
}
