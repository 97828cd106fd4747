/*
 * Keeps one process-wide Settings2 object: init fills it from the user data store under "setting"
 * and "data", falls back to parsing a legacy record store, and otherwise applies resetDefaults;
 * save writes it back. Until init runs, the static settings field is null, so every static
 * accessor that reads it must wait for init. Static helpers derive modes (layout, online, notice)
 * from the stored numbers. The single instance, as an Observable, keeps one WebSettingsObserver
 * per WebSettings and pushes the current values to them through attachZoom and notifyChanged.
 * Setting key ids are consecutive decimal strings drawn from one counter during class
 * initialisation.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.UCBrowser;
import com.uc.browser.WebViewZoom;
import com.uc.platform.StorageManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Observable;

public final class SettingsManager extends Observable {
	/**
	 * Null until init, which may replace it up to three times; getSettings returns whatever object
	 * is current.
	 */
	private static Settings2 settings;
	/**
	 * Font sizes read by WebSettingsObserver.update and applied to every observed WebSettings.
	 */
	static int defaultFixedFontSize;
	static int defaultFontSize;
	static int minFontSize;
	static int minLogicalFontSize;
	private static int keyCounter;
	public static final String settingKey0;
	public static final String settingKey1;
	public static final String settingKey2;
	public static final String settingKey7;
	public static final String settingKey9;
	public static final String settingKey10;
	public static final String settingKey15;
	public static final String settingKey16;
	public static final String settingKey17;
	public static final String settingKey18;
	public static final String settingKey19;
	public static final String settingKey20;
	public static final String settingKey21;
	public static final String settingKey23;
	public static final String settingKey24;
	public static final String settingKey29;
	public static final String settingKey31;
	public static final String settingKey32;
	public static final String settingKey33;
	public static final String settingKey34;
	public static final String settingKey35;
	public static final String settingKey36;
	public static final String settingKey37;
	public static final String settingKey41;
	public static final String settingKey45;
	public static final String settingKey48;
	public static final String settingKey49;
	public static final String settingKey50;
	public static final String settingKey51;
	public static final String settingKey52;
	public static final String settingKey53;
	public static final String settingKey54;
	public static final String settingKey55;
	public static final String settingKey56;
	public static final String settingKey57;
	/**
	 * Set to 0 by save and resetDefaults; nothing in this class sets it otherwise.
	 */
	public static byte flag;
	/** Cleared once the image quality for the current network has been applied. */
	public static int imageModeState;
	/** Cleared when a page's layout mode and scroll offset have been brought back in range. */
	public static int scrollResetFlag;
	/**
	 * 0 when the saved settings carry no client version, 1 when they carry a version other than
	 * AppConfig.appVersion, and 2 when it matches; set by init.
	 */
	private byte loginState;
	private static final String PREFS_NAME;
	private static final SettingsManager INSTANCE;
	
	/**
	 * Persists the settings under the name PREFS_NAME and key "data" in init and save.
	 */
	private UserDataStore store;
	/**
	 * One observer per WebSettings, so attaching the same WebView settings twice replaces the
	 * observer rather than stacking a second one.
	 */
	private HashMap<WebSettings, WebSettingsObserver> observers;
	
	static {
		defaultFixedFontSize = 13;
		defaultFontSize = 16;
		minFontSize = 8;
		minLogicalFontSize = 8;
		// The counter restarts at 0 here, so settingKey0 is "0" and each setting field's number
		// equals its id; for example, settingKey57 is "57".
		keyCounter = 0;
		// Keys take consecutive ids; the bare calls skip ids
		settingKey0 = nextKeyId();
		settingKey1 = nextKeyId();
		settingKey2 = nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		settingKey7 = nextKeyId();
		nextKeyId();
		settingKey9 = nextKeyId();
		settingKey10 = nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		settingKey15 = nextKeyId();
		settingKey16 = nextKeyId();
		settingKey17 = nextKeyId();
		settingKey18 = nextKeyId();
		settingKey19 = nextKeyId();
		settingKey20 = nextKeyId();
		settingKey21 = nextKeyId();
		nextKeyId();
		settingKey23 = nextKeyId();
		settingKey24 = nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		settingKey29 = nextKeyId();
		nextKeyId();
		settingKey31 = nextKeyId();
		settingKey32 = nextKeyId();
		settingKey33 = nextKeyId();
		settingKey34 = nextKeyId();
		settingKey35 = nextKeyId();
		settingKey36 = nextKeyId();
		settingKey37 = nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		settingKey41 = nextKeyId();
		nextKeyId();
		nextKeyId();
		nextKeyId();
		settingKey45 = nextKeyId();
		nextKeyId();
		nextKeyId();
		settingKey48 = nextKeyId();
		settingKey49 = nextKeyId();
		settingKey50 = nextKeyId();
		settingKey51 = nextKeyId();
		settingKey52 = nextKeyId();
		settingKey53 = nextKeyId();
		settingKey54 = nextKeyId();
		settingKey55 = nextKeyId();
		settingKey56 = nextKeyId();
		settingKey57 = nextKeyId();
		SettingsManager.flag = 0;
		PREFS_NAME = "setting";
		// The single instance is built inside this block, before the KEY_ fields below are
		// assigned; its constructor reads none of them.
		INSTANCE = new SettingsManager();
	}

	/**
	 * Names the setting screens use for the keys above, in the order the screens list them. The
	 * four statistics keys come after the last numbered key.
	 */
	public static final String KEY_FONT_SIZE = settingKey0;
	public static final String KEY_LAYOUT_MODE = settingKey1;
	public static final String KEY_IMAGE_QUALITY = settingKey2;
	public static final String KEY_CLEAR_RECORD = settingKey7;
	public static final String KEY_SPECIAL_MODE = settingKey9;
	public static final String KEY_FEEDBACK = settingKey10;
	public static final String KEY_DISCLAIMER = settingKey15;
	public static final String KEY_LINK_PAGE = settingKey16;
	public static final String KEY_DOWNLOAD_PATH = settingKey17;
	public static final String KEY_SAVE_PASSWORD = settingKey18;
	public static final String KEY_NEVER_TIPS_EXIT = settingKey19;
	public static final String KEY_SHOW_MOST_VISITED = settingKey20;
	public static final String KEY_DOWNLOAD_TASK_COUNT = settingKey21;
	public static final String KEY_TASK_RENAME = settingKey23;
	public static final String KEY_DOWNLOAD_FINISH_TIPS = settingKey24;
	public static final String KEY_DOWNLOAD_IN_BACKGROUND = settingKey29;
	public static final String KEY_HIDE_BOTTOM_BAR = settingKey31;
	public static final String KEY_TOP_BOTTOM_BUTTON = settingKey32;
	public static final String KEY_SWIPE_FORWARD_BACKWARD = settingKey33;
	public static final String KEY_BITMAP_FONT_SUPPORT = settingKey34;
	public static final String KEY_PAGE_UP_LOCATION = settingKey35;
	public static final String KEY_PAGE_SEGMENT = settingKey36;
	public static final String KEY_PRE_READ = settingKey37;
	public static final String KEY_ONLY_PRELOAD_ON_WIFI = settingKey41;
	public static final String KEY_WAP_COMPRESS_TRANSIT = settingKey45;
	public static final String KEY_DATA_SIZE = settingKey48;
	public static final String KEY_WIFI_MODE = settingKey49;
	public static final String KEY_DOWNLOAD_DEFAULT_APP = settingKey50;
	public static final String KEY_READ_MODE = settingKey51;
	public static final String KEY_BRIGHTNESS = settingKey52;
	public static final String KEY_ADAPT_SCREEN = settingKey53;
	public static final String KEY_ENABLE_JS = settingKey54;
	public static final String KEY_SAVE_HISTORY_RECORD = settingKey55;
	public static final String KEY_SAVE_MOST_VISITED_RECORD = settingKey56;
	public static final String KEY_REFUSE_U3_UPDATE = settingKey57;
	/**
	 * The static block has used ids 0 to 57, so these take "58" to "61" in the order written;
	 * inserting a nextKeyId call anywhere above shifts them.
	 */
	public static final String KEY_STAT_S01 = nextKeyId();
	public static final String KEY_STAT_S03 = nextKeyId();
	public static final String KEY_STAT_S28 = nextKeyId();
	public static final String KEY_STAT_S15 = nextKeyId();

	/**
	 * Runs during class initialisation; the store is ready before init is called, but settings
	 * stays null until then.
	 */
	private SettingsManager() {
		this.loginState = 0;
		this.store = null;
		this.observers = new HashMap<WebSettings, WebSettingsObserver>();
		this.store = UserDataStore.createDefault();
	}
	
	/**
	 * Returns the counter's current value as a decimal string, then increments it.
	 */
	private static String nextKeyId() {
		final int id = SettingsManager.keyCounter++;
		return String.valueOf(id);
	}

	/**
	 * Returns true once the version and sn fields have been read, even if later fields fail.
	 * Returns false when no store exists, decryption fails or those first fields cannot be read.
	 */
	private static boolean loadLegacySettings() {
		boolean loaded = false;
		byte[] data = null;
		boolean hasSnEncrypted = true;
		// Store 6 is the encrypted layout, with an extra string before sn; store 0 is the plain
		// layout and is deleted as soon as it is read, before parsing.
		data = RmsDataStore.readStore(RmsDataStore.storeNames[6]);
		if (data == null) {
			hasSnEncrypted = false;
			data = RmsDataStore.readStore(RmsDataStore.storeNames[0]);
			if (data == null) {
				return loaded;
			}
			RmsDataStore.deleteStore(RmsDataStore.storeNames[0]);
		}
		if (data != null) {
			if (hasSnEncrypted) {
				try {
					StringUtil.decrypt(data, true);
				} catch (Exception ex2) {
					return loaded;
				}
			}
			final ByteArrayInputStream baos = new ByteArrayInputStream(
					data);
			final DataInputStream dis = new DataInputStream(
					baos);
			try {
				try {
					// The version is stored as text; a value below 9, such as "8", marks the
					// settings for reset through AppConfig.resetRequired.
					if (Byte.parseByte(dis.readUTF()) < 9) {
						AppConfig.resetRequired = true;
					}
				} catch (Exception ex3) {
					return loaded;
				}
				String sn;
				try {
					// Only the encrypted layout has this extra string; it is read to move past it,
					// and its value is not used.
					if (hasSnEncrypted) {
						final String snEncrypted = dis.readUTF();
					}
					sn = dis.readUTF();
					if (StringUtil.isBlank(sn)) {
						AppConfig.resetRequired = true;
					}
					// A blank sn sets resetRequired in both layouts, but only the encrypted layout
					// also checks validity before storing sn.
					if (hasSnEncrypted) {
						StringUtil.normalizeValue(sn);
						if (!StringUtil.isValidValue(sn)) {
							AppConfig.resetRequired = true;
						} else {
							SettingsManager.settings.setSn(sn);
						}
					} else {
						SettingsManager.settings.setSn(sn);
					}
				} catch (Exception ex4) {
					return loaded;
				}
				try {
					// From here each read must match the stored field order and type exactly. Bare
					// reads skip fields whose values are not applied, and dropping one shifts
					// every later value onto the wrong setter.
					SettingsManager.settings.setDn(dis.readUTF());
					SettingsManager.settings.setSnEncrypt(
							dis.readUTF());
					SettingsManager.settings
							.setFont(dis.readByte());
					dis.readUTF();
					SettingsManager.settings.setAdaptScreen(
							dis.readBoolean());
					SettingsManager.settings.setEnableJS(
							dis.readBoolean());
					SettingsManager.settings.setBlockPopup(
							dis.readBoolean());
					SettingsManager.settings.setHomePageUrl(
							dis.readUTF());
					SettingsManager.settings.setUseProxy(
							dis.readBoolean());
					SettingsManager.settings.setAcceptCookie(
							dis.readBoolean());
					dis.readBoolean();
					dis.readBoolean();
					dis.readBoolean();
					SettingsManager.settings
							.setBrowserMode(dis.readBoolean() ? 1 : 0);
					dis.readBoolean();
					dis.readBoolean();
					SettingsManager.settings.setNeedCreateShortCut(
							dis.readBoolean());
					SettingsManager.settings
							.setClearAllOnQuit(dis.readBoolean());
					SettingsManager.settings
							.setNightMode(dis.readBoolean());
					SettingsManager.settings.setNovelMode(dis.readBoolean());
					dis.readBoolean();
					SettingsManager.settings.setUsingSkinIndex(dis.readInt());
					SettingsManager.settings.setNeedSaveHistoryRecord(dis.readBoolean());
					SettingsManager.settings.setNeedSaveMostVisitedRecord(dis.readBoolean());
					SettingsManager.settings.setDownloadDefaultApp(dis.readInt());
					SettingsManager.settings.setDownloadDefaultPath(dis.readUTF());
					SettingsManager.settings.setTaskRename(dis.readBoolean());
					SettingsManager.settings.setDownloadTaskCount(dis.readInt());
					dis.readBoolean();
					SettingsManager.settings.setDownloadFinishTips(dis.readInt());
					SettingsManager.settings.setClearOptionFlag(dis.readInt());
					dis.readInt();
					SettingsManager.settings.setAutoLandScapeLock(dis.readInt());	
					SettingsManager.settings.setImageQuality(dis.readByte());
					dis.readByte();
					SettingsManager.settings.setDataSize(dis.readInt());
					dis.readByte();
					SettingsManager.settings.setPreReadType(dis.readByte());
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					SettingsManager.settings.setAcceptPopupInfoOn();
					dis.readByte();
					dis.readBoolean();
					SettingsManager.settings.setFullScreen(dis.readBoolean());
					SettingsManager.settings.setWapCompressTransit(!dis.readBoolean());
					dis.readBoolean();
					SettingsManager.settings.setExtParam(dis.readUTF());
					SettingsManager.settings.setScsId(dis.readUTF());
					SettingsManager.settings.setCpParam(dis.readUTF());
					dis.readBoolean();
					dis.readByte();
					dis.readByte();
					dis.readByte();
					// This second image quality overwrites the one set from the earlier byte;
					// likewise the compress flag from the parseFlag read replaces the negated
					// boolean read before it.
					SettingsManager.settings.setImageQuality(dis.readByte());
					dis.readByte();
					dis.readBoolean();
					SettingsManager.settings.setWapCompressTransit(StringUtil.parseFlag(dis.readUTF()));
					SettingsManager.settings.setPageUpLocation(dis.readByte());
					dis.readBoolean();
					dis.readBoolean();
					SettingsManager.settings.setShowPageUpDownTips(dis.readBoolean());
					SettingsManager.settings.setShowNightModeTips(dis.readBoolean());
					SettingsManager.settings.setLoginCount(dis.readInt());
					dis.readBoolean();
					SettingsManager.settings.setEnableSoundOn();
					dis.readInt();
					SettingsManager.settings.setClientVersion(dis.readUTF());
					dis.readBoolean();
					dis.readBoolean();
					dis.readBoolean();
					dis.readByte();
					dis.readFloat();
					SettingsManager.settings.setPreReadFlag(dis.readInt());
					SettingsManager.settings.setNeverTipsExit(dis.readBoolean());
					dis.readInt();
					dis.readBoolean();
					// Wi-Fi mode is set to false here without reading a field.
					SettingsManager.settings.setWifiMode(false);
					SettingsManager.settings.setImageQualityBak(dis.readInt());
					SettingsManager.settings.setDownloadTaskCountBak(dis.readInt());
					SettingsManager.settings.setDataSizeBak(dis.readInt());
					SettingsManager.settings.setPreReadFlagBak(dis.readInt());
					SettingsManager.settings.setReadMode(dis.readBoolean());
					dis.readInt();
					dis.readInt();
					SettingsManager.settings.setStatisticSwitch(dis.readInt());
					SettingsManager.settings.setFlCloseFlag(dis.readInt());
					dis.readInt();
					dis.readBoolean();
					dis.readBoolean();
					SettingsManager.settings.setSystemTitleBarFullscreenOff();
					SettingsManager.settings.setPopButtonFullscreenOn();
					dis.readBoolean();
					SettingsManager.settings.setVolumePageFilp(dis.readByte());
					SettingsManager.settings.setUserSwitch(dis.readByte());
					SettingsManager.settings.setLastInitLBSTime(dis.readLong());
					SettingsManager.settings.setLiCloseFlag(dis.readByte());
					SettingsManager.settings.setPvCount(dis.readInt());
					dis.readInt();
					dis.readByte();
					SettingsManager.settings.setXUserAgentSwitch(dis.readInt());
					SettingsManager.settings.setNoTraceBrowsing(dis.readBoolean());
					SettingsManager.settings.setNeedShowTopBottomButton(dis.readBoolean());
					dis.readBoolean();
					SettingsManager.settings.setLastURLBeforeBackground(dis
							.readUTF());
					dis.readBoolean();
					SettingsManager.settings.setDestServer(dis.readUTF());
					// Store 9 supplies a JS flag decoded from its bytes and, from byte 8 when
					// present, the cancel-auto-update flag. Any error here is ignored, so the main
					// settings still count as loaded.
					try {
						final byte[] preData = RmsDataStore.readStore(RmsDataStore.storeNames[9]);
						SettingsManager.settings.setEnableJS(StringUtil.decodeFlag(preData));
						if (preData != null && preData.length > 8) {
							SettingsManager.settings.setCancelAutoUpdate(preData[8] == 1);
						}
					} catch (Throwable t) {
					}
					// The legacy stores are deleted only after every field was read; an exception
					// before this point keeps stores 6 and 9.
					RmsDataStore.deleteStore(RmsDataStore.storeNames[6]);
					RmsDataStore.deleteStore(RmsDataStore.storeNames[9]);
				} catch (Exception ex5) {
					// Settings read before the failure are kept
				}
				// Reached after the field block whether it finished or threw, so a truncated store
				// still counts as loaded.
				loaded = true;
			} finally {
				StreamUtils.closeQuietly(baos);
				StreamUtils.closeQuietly(dis);
			}
		}
		return loaded;
	}

	private static boolean isUnsetState() {
		// -1 is written by init when neither store yielded settings.
		return SettingsManager.settings.getUserSwitch() == -1;
	}

	/**
	 * Mode 0 is stored as 3, and getMode turns a stored 3 back into 0; other modes are stored
	 * unchanged.
	 */
	public static void setLayoutMode(int mode) {
		if (mode == 0) {
			mode = 3;
		}
		SettingsManager.settings.setAutoLandScapeLock(mode);
	}

	public static final SettingsManager getInstance() {
		return SettingsManager.INSTANCE;
	}

	public static final Settings2 getSettings() {
		return SettingsManager.settings;
	}

	public static boolean isFeatureEnabled() {
		// resetDefaults stores -1, so this is false until a positive value is set.
		return SettingsManager.settings.getVolumePageFilp() > 0;
	}

	/**
	 * Overwrites fields of the current settings object in place; init calls it on a fresh object.
	 * The backup setters must stay after the values they copy: here they take image quality 3,
	 * task count 2, data size 50 and pre-read flag 3.
	 */
	public static void resetDefaults() {
		settings.setShowNightModeTips(true);
		settings.setScsId("");
		settings.setDestServer("");
		AppConfig.defaultHomeUrl = "";
		settings.setFont(1);
		settings.setAdaptScreen(true);
		settings.setEnableJS(true);
		settings.setBlockPopup(true);
		settings.setHomePageUrl("http://wap.homepage.example");
		settings.setDownloadDefaultPath(StorageManager.peekInstance().getDownloadDir());
		settings.setUseProxy(false);
		settings.setAcceptCookie(true);
		settings.setSavePassword(1);
		settings.setBrightness(50);
		settings.setPageUpLocation(0);
		settings.setClearAllOnQuit(false);
		settings.setTaskRename(false);
		settings.setSystemTitleBarFullscreenOff();
		settings.setPopButtonFullscreenOn();
		settings.setDownloadTaskCount(2);
		settings.setNeedSaveHistoryRecord(true);
		settings.setNeedSaveMostVisitedRecord(true);
		settings.setDownloadFinishTips(1);
		settings.setClearOptionFlag(1);
		settings.setPreReadFlag(3);
		settings.setDownloadDefaultApp(0);
		settings.setAutoLandScapeLock(2);
		settings.setImageQuality(3);
		settings.setDataSize(50);
		settings.setPreReadType(1);
		settings.setFullScreen(false);
		settings.setWapCompressTransit(true);
		settings.setAcceptPopupInfoOn();
		settings.setWifiMode(false);
		settings.setImageQualityBak(SettingsManager.getSettings().getImageQuality());
		settings.setDownloadTaskCountBak(SettingsManager.getSettings().getDownloadTaskCount());
		settings.setDataSizeBak(SettingsManager.getSettings().getDataSize());
		settings.setPreReadFlagBak(SettingsManager.getSettings().getPreReadFlag());
		settings.setReadMode(false);
		settings.setNeverTipsExit(true);
		settings.setVolumePageFilp(-1);
		settings.setNoTraceBrowsing(false);
		settings.setPvCount(0);
		settings.setLastInitLBSTime(0L);
		settings.setNeedShowTopBottomButton(true);
		settings.setLastURLBeforeBackground("");
		settings.setLiCloseFlag(0);
		settings.setBrowserMode(0);
		settings.setEnableSoundOn();
		settings.setAutoUpdateTime(-1L);
		settings.setCancelAutoUpdate(false);
		// When init calls this method, it overwrites this 1 with -1 right afterwards.
		settings.setUserSwitch(1);
		settings.setClientLastUpdateTime(0L);
		settings.setClientUpdateInterval(86400000L);
		settings.setOnlypreloadpagesonwifi(false);
		settings.setHidebottombarwhenscrolling(false);
		settings.setShowmostvisited(true);
		settings.setDownloadinbackground(true);
		settings.setUrlstatic(0);
		settings.setSwipeforwardbackward(true);
		settings.setBitmapfontsupport(false);
		// -1: the volume-key paging tip has not been shown yet.
		settings.setVolumeKeyPrompt(-1);
		SettingsManager.flag = 0;
	}

	public static boolean isFirstLaunch() {
		// init adds one to the count on every start, so this holds on the first start, when the
		// count reaches 1.
		return SettingsManager.settings.getLoginCount() <= 1;
	}

	public static int getVersionCode() {
		return 230;
	}

	public static boolean isSpecialMode() {
		return SettingsManager.settings.getUserSwitch() == 1;
	}

	/**
	 * Statistic switch 2 is online on its own; 1 is online only when the user switch is 1; any
	 * other value is offline. For example, switch 1 with user switch -1 gives false.
	 */
	public static boolean isOnlineMode() {
		final int statisticSwitch = SettingsManager.settings.getStatisticSwitch();
		return statisticSwitch == 2
				|| (statisticSwitch == 1 && isSpecialMode());
	}

	/**
	 * Needs urlstatic 1 on top of online mode; resetDefaults sets urlstatic to 0.
	 */
	public static boolean isDualMode() {
		return SettingsManager.settings.getUrlstatic() == 1
				&& isOnlineMode();
	}

	/**
	 * Maps stored 3 to 0 and stored 0 to 2, and leaves others unchanged. So setLayoutMode(0) reads
	 * back as 0, and the default 2 from resetDefaults reads back as 2.
	 */
	public static int getMode() {
		int mode = SettingsManager.settings.getAutoLandScapeLock();
		if (mode == 3) {
			mode = 0;
		} else if (mode == 0) {
			mode = 2;
		}
		return mode;
	}

	/**
	 * True only when the reported mode is 2, the stored start time is at most 1500, and full
	 * screen is off.
	 */
	public static boolean canUseFeature() {
		final Settings2 sm = getSettings();
		final SettingsManager manager = SettingsManager.getInstance();
		boolean mode = getMode() == 2;
		boolean time = sm.getStartTime() <= 1500L;
		boolean fsc = !sm.getFullScreen();
		return mode && time && fsc;
	}


	/**
	 * Adds the time elapsed since UCBrowser.appCreateTime, in milliseconds, to the stored front
	 * use time.
	 */
	public static void updateUsageTime() {
		final long ts = System.currentTimeMillis();
		final long deltaTs = ts - UCBrowser.appCreateTime;
		SettingsManager.settings.setFrontUseTime(deltaTs + SettingsManager.settings.getFrontUseTime());
	}

	/**
	 * cpParam holds key:value pairs separated by semicolons; for "lang:en;cc:in" the loop returns
	 * "in". A "cc" entry without a colon is skipped, and null means no usable cc was found.
	 */
	public static String getCountryCode() {
		final String cpParam = SettingsManager.settings.getCpParam();
		if (!TextUtils.isEmpty(cpParam)) {
			final String[] kvs = cpParam.split(";");
			for (final String kv : kvs) {
				final String[] keyVal = kv.split(":");
				if (keyVal[0].equals("cc") && keyVal.length > 1) {
					return keyVal[1];
				}
			}
		}
		return null;
	}

	public static void incrementRunCount() {
		int runNums = SettingsManager.settings.getRefuseU3UpdateTimes();
		SettingsManager.settings.setRefuseU3UpdateTimes(runNums + 1);
	}

	public static void incrementOpenCount() {
		int curOpenCount = SettingsManager.settings.getNightThemeCheckCnt();
		SettingsManager.settings.setNightThemeCheckCnt(curOpenCount + 1);
	}

	/**
	 * Any observer already registered for this zoom's WebSettings is removed first, so each
	 * WebSettings keeps one observer. The new observer is applied at once, so the view gets the
	 * current settings without waiting for notifyChanged.
	 */
	public final WebSettingsObserver attachZoom(final WebViewZoom zoom) {
		WebSettingsObserver advOb = this.observers.get(zoom.getSettings());
		if (advOb != null) {
			super.deleteObserver(advOb);
		}
		advOb = new WebSettingsObserver(zoom);
		this.observers.put(zoom.getSettings(), advOb);
		super.addObserver(advOb);
		advOb.update(this, advOb);
		return advOb;
	}

	/**
	 * Each fallback starts from a new Settings2, so values a failed attempt wrote are discarded,
	 * and settings built from defaults get user switch -1. Nothing here is saved: the raised login
	 * count and client version persist only when save is called.
	 */
	public final void init() {
		SettingsManager.settings = new Settings2();
		boolean registered = this.store.load(
				SettingsManager.PREFS_NAME, "data", SettingsManager.settings);
		if (!registered) {
			SettingsManager.settings = new Settings2();
			registered = loadLegacySettings();
		}
		if (!registered) {
			SettingsManager.settings = new Settings2();
			resetDefaults();
			
			SettingsManager.settings.setUserSwitch(-1);
		}
		SettingsManager.settings.setLoginCount(SettingsManager.settings
				.getLoginCount() + 1);
		// The version left by the previous run decides loginState before it is replaced with the
		// current one below.
		final String oldVersion = SettingsManager.settings.getClientVersion();
		if (ToolbarScrollController.isNotEmpty(oldVersion)) {
			if (!oldVersion.equals(AppConfig.appVersion)) {
				this.loginState = 1;
			} else {
				this.loginState = 2;
			}
		} else {
			this.loginState = 0;
		}
		// Install time is reset for a fresh start (no stored version) and after a version change.
		if (isUnknownState() || isPendingState()) {
			SettingsManager.settings.setInstallTime(System.currentTimeMillis());
			SettingsManager.settings.setHasTipGPDialog(false);
		}
		SettingsManager.settings.setClientVersion(AppConfig.appVersion);
		// A path ending in "UCDownloads" plus the separator is kept; any other path is replaced by
		// the storage manager's download directory.
		if (!(!SettingsManager.settings.getDownloadDefaultPath()
				.endsWith("UCDownloads" + File.separator))) {
			return;
		}
		SettingsManager.settings.setDownloadDefaultPath(StorageManager.peekInstance().getDownloadDir());
	}

	/**
	 * Removes the observer registered for ws, if any; the key must be the same WebSettings that
	 * attachZoom used.
	 */
	public final void detachSettings(final WebSettings ws) {
		final WebSettingsObserver advOb = this.observers.get(ws);
		if (advOb != null) {
			this.observers.remove(ws);
			super.deleteObserver(advOb);
		}
	}

	/**
	 * 1296000000 ms is 15 days. The first login always sets the time; later logins set it only
	 * while it is negative, as resetDefaults leaves it at -1, so an existing time is not pushed
	 * back.
	 */
	public final void extendTrial() {
		if (SettingsManager.settings.getLoginCount() == 1) {
			SettingsManager.settings.setAutoUpdateTime(System
					.currentTimeMillis() + 1296000000L);
			this.save();
		} else if (SettingsManager.settings.getLoginCount() > 1
				&& SettingsManager.settings.getAutoUpdateTime() < 0L) {
			SettingsManager.settings.setAutoUpdateTime(System
					.currentTimeMillis() + 1296000000L);
			this.save();
		}
	}

	/**
	 * Clears flag before writing; the return value is the store's result.
	 */
	public final boolean save() {
		SettingsManager.flag = 0;
		return this.store.save(SettingsManager.PREFS_NAME, "data",
				SettingsManager.settings);
	}

	public final void disableAndSave() {
		SettingsManager.settings.setShowNightModeTips(false);
		this.save();
	}

	/**
	 * java.util.Observable only notifies after setChanged, so dropping that call would leave every
	 * observer untouched.
	 */
	public final void notifyChanged() {
		super.setChanged();
		super.notifyObservers();
	}

	/**
	 * loginState 0 shows the notice. After a version change, user switch -1 is set to 1 in memory
	 * and hides the notice; otherwise it shows unless the switch is 1. With the same version it
	 * shows only while the switch is -1.
	 */
	public final boolean shouldShowNotice() {
		if (this.isUnknownState()) {
			return true;
		}
		if (this.isPendingState()) {
			if (isUnsetState()) {
				SettingsManager.settings.setUserSwitch(1);
				return false;
			}
			if (!SettingsManager.isSpecialMode()) {
				return true;
			}
		} else if (isUnsetState()) {
			return true;
		}
		return false;
	}

	/**
	 * The brightness seek bar runs from 0 to 230: stored brightness is offset by 25 from the
	 * seek bar and the screen takes at most 255.
	 */
	public static int getMaxBrightness() {
		return 255 - 25;
	}

	/**
	 * Font index; WebSettingsObserver maps 0, 1 and 2 to smaller, normal and larger text, and any
	 * other value to normal.
	 */
	public static int getTextSize() {
		return SettingsManager.settings.getFont();
	}

	/**
	 * Stores the font size and lets every observed WebSettings pick it up.
	 */
	public static void setTextSize(int size) {
		SettingsManager.settings.setFont(size);
		getInstance().notifyChanged();
	}

	/**
	 * Drops every WebSettings observer on exit, so no WebView stays referenced.
	 */
	public static void releaseResources() {
		final SettingsManager manager = getInstance();
		manager.observers.clear();
		manager.deleteObservers();
	}

	/**
	 * No page snapshot is kept on screen while browsing leaves no trace or data is cleared on
	 * quit.
	 */
	public final boolean isSnapshotDisabled() {
		return SettingsManager.settings.getNoTraceBrowsing() || SettingsManager.settings.getClearAllOnQuit();
	}

	/**
	 * Pre-reading of queued pages: 0 is off.
	 */
	public final int getPageMode() {
		return SettingsManager.settings.getPreReadFlag();
	}

	/**
	 * Image quality: 0 loads no images.
	 */
	public final int getImageMode() {
		return SettingsManager.settings.getImageQuality();
	}

	public final boolean isPendingState() {
		return this.loginState == 1;
	}

	public final boolean isActiveState() {
		return this.loginState == 2;
	}

	public final boolean isUnknownState() {
		return this.loginState == 0;
	}
}
