/*
 * Gives typed access to a settings record named "Setting", stored through LocalRecord with one
 * numbered slot per setting. Each setter passes the slot, a key string and the value to setValue,
 * and each getter reads the same slot back through getString, getInt, getBoolean or getLong, so a
 * slot's number and type must match between the two. A few accessors add no slot of their own: the
 * page button state reads slot 39, volume key zoom reads slot 29, and the status bar and
 * auto-fullscreen answers are derived from slot 67. isLandscape consults SettingsManager instead
 * of this record.
 */
package unnamed;

public final class Settings2 extends LocalRecord {
	/**
	 * The public constructor always names the record "Setting"; the private one forwards that name
	 * and the fixed 2 to LocalRecord.
	 */
	public Settings2() {
		this("Setting");
	}

	private Settings2(String name) {
		super(name, 2 );
	}
	
	/**
	 * Getters read by slot number only; the key strings the setters pass play no part in reading
	 * back.
	 */
	public final  String getSn() {
		return getString(1);
	}
	
	/**
	 * A slot and its key travel together, so moving a setter to a new slot without moving its
	 * getter would write where nothing reads.
	 */
	public final  void setSn(String value) {
		setValue(1, "sn", value);
	}

	public final  String getDn() {
		return getString(2);
	}
	
	public final  void setDn(String value) {
		setValue(2, "dn", value);
	}

	public final  String getSnEncrypt() {
		return getString(3);
	}
	
	public final  void setSnEncrypt(String value) {
		setValue(3, "snEncrypt", value);
	}

	public final  int getFont() {
		return getInt(4);
	}

	/**
	 * The static type of value chooses the setValue overload, here the int one, so the getter must
	 * use the matching getInt.
	 */
	public final  void setFont(int value) {
		setValue(4, "font", value);
	}

	/**
	 * The single-argument getBoolean leaves the value for an unwritten slot to LocalRecord, unlike
	 * the few getters below that pass their own default.
	 */
	public final boolean getAdaptScreen() {
		return getBoolean(5);
	}
	
	public final void setAdaptScreen(boolean value) {
		setValue(5, "adaptScreen", value);
	}

	public final boolean getEnableJS() {
		return getBoolean(6);
	}
	
	public final void setEnableJS(boolean value) {
		setValue(6, "enableJS", value);
	}

	public final void setBlockPopup(boolean value) {
		setValue(7, "blockPopup", value);
	}

	public final void setHomePageUrl(String value) {
		setValue(8, "homePageUrl", value);
	}

	public final boolean getUseProxy() {
		return getBoolean(9);
	}

	public final void setUseProxy(boolean value) {
		setValue(9, "useProxy", value);
	}

	/**
	 * Kept as an int rather than a boolean, so callers compare numbers against it.
	 */
	public final int getSavePassword() {
		return getInt(10);
	}
	
	public final  void setSavePassword(int value) {
		setValue(10, "savePassword", value);
	}

	public final  void setNeedCreateShortCut(boolean value) {
		setValue(11, "needCreateShortCut", value);
	}

	public final  boolean getClearAllOnQuit() {
		return getBoolean(12);
	}

	public final  void setClearAllOnQuit(boolean value) {
		setValue(12, "clearAllOnQuit", value);
	}

	public final  boolean getNightMode() {
		return getBoolean(13);
	}
	
	public final  void setNightMode(boolean value) {
		setValue(13, "nightMode", value);
	}

	public final  boolean getReadMode() {
		return getBoolean(14);
	}
	
	public final  void setReadMode(boolean value) {
		setValue(14, "readMode", value);
	}

	public final  void setUsingSkinIndex(int value) {
		setValue(15, "usingSkinIndex", value);
	}

	public final  void setNeedSaveHistoryRecord(boolean value) {
		setValue(16, "needSaveHistoryRecord", value);
	}

	public final  void setNeedSaveMostVisitedRecord(boolean value) {
		setValue(17, "needSaveMostVisitedRecord", value);
	}

	public final  void setDownloadDefaultApp(int value) {
		setValue(18, "downloadDefaultApp", value);
	}

	public final  String getDownloadDefaultPath() {
		return getString(19);
	}
	
	public final  void setDownloadDefaultPath(String value) {
		setValue(19, "downloadDefaultPath", value);
	}

	public final  boolean getTaskRename() {
		return getBoolean(20);
	}
	
	public final  void setTaskRename(boolean value) {
		setValue(20, "taskRename", value);
	}

	public final  int getDownloadTaskCount() {
		return getInt(21);
	}
	
	public final  void setDownloadTaskCount(int value) {
		setValue(21, "downloadTaskCount", value);
	}

	public final  int getDownloadFinishTips() {
		return getInt(22);
	}
	
	public final  void setDownloadFinishTips(int value) {
		setValue(22, "downloadFinishTips", value);
	}

	public final  int getClearOptionFlag() {
		return getInt(23);
	}
	
	public final  void setClearOptionFlag(int value) {
		setValue(23, "clearOptionFlag", value);
	}

	public final  int getAutoLandScapeLock() {
		return getInt(24);
	}
	
	public final  void setAutoLandScapeLock(int value) {
		setValue(24, "autoLandScapeLock", value);
	}

	public final  int getImageQuality() {
		return getInt(25);
	}
	
	public final  void setImageQuality(int value) {
		setValue(25, "imageQuality", value);
	}

	public final  int getDataSize() {
		return getInt(26);
	}
	
	public final  void setDataSize(int value) {
		setValue(26, "dataSize", value);
	}

	public final  void setPreReadType(int value) {
		setValue(27, "preReadType", value);
	}

	public final  String getLocalNightThemeSource() {
		return getString(28);
	}
	
	public final  void setLocalNightThemeSource(String value) {
		setValue(28, "localNightThemeSource", value);
	}

	public final  boolean getNovelMode() {
		return getBoolean(29);
	}
	
	public final  void setNovelMode(boolean value) {
		setValue(29, "novelMode", value);
	}

	/**
	 * Takes no argument and always writes true to slot 30.
	 */
	public final  void setAcceptPopupInfoOn() {
		setValue(30, "acceptPopupInfo", true);
	}

	public final  boolean getWapCompressTransit() {
		return getBoolean(32);
	}
	
	public final  void setWapCompressTransit(boolean value) {
		setValue(32, "wapCompressTransit", value);
	}

	public final  String getExtParam() {
		return getString(33);
	}
	
	public final  void setExtParam(String value) {
		setValue(33, "extParam", value);
	}

	public final  String getScsId() {
		return getString(34);
	}
	
	public final  void setScsId(String value) {
		setValue(34, "scsId", value);
	}

	public final  String getCpParam() {
		return getString(35);
	}
	
	public final  void setCpParam(String value) {
		setValue(35, "cpParam", value);
	}

	public final  int getBrowserMode() {
		return getInt(36);
	}
	
	public final  void setBrowserMode(int value) {
		setValue(36, "browserMode", value);
	}

	/**
	 * Always writes true to slot 37.
	 */
	public final  void setEnableSoundOn() {
		setValue(37, "enableSound", true);
	}

	public final  int getBrightness() {
		return getInt(38);
	}
	
	public final  void setBrightness(int value) {
		setValue(38, "brightness", value);
	}

	public final  int getPageUpLocation() {
		return getInt(39);
	}
	
	public final  void setPageUpLocation(int value) {
		setValue(39, "pageUpLocation", value);
	}

	public final  void setShowPageUpDownTips(boolean value) {
		setValue(40, "showPageUpDownTips", value);
	}

	public final  boolean getShowNightModeTips() {
		return getBoolean(41);
	}
	
	public final  void setShowNightModeTips(boolean value) {
		setValue(41, "showNightModeTips", value);
	}

	/**
	 * A counter is read and written whole, so incrementing it means the caller gets the value,
	 * adds to it and sets it back.
	 */
	public final  int getLoginCount() {
		return getInt(42);
	}
	
	public final  void setLoginCount(int value) {
		setValue(42, "loginCount", value);
	}

	public final  String getClientVersion() {
		return getString(43);
	}
	
	public final  void setClientVersion(String value) {
		setValue(43, "clientVersion", value);
	}

	public final  int getPreReadFlag() {
		return getInt(44);
	}
	
	public final  void setPreReadFlag(int value) {
		setValue(44, "preReadFlag", value);
	}

	public final  boolean getCancelAutoUpdate() {
		return getBoolean(46);
	}
	
	public final  void setCancelAutoUpdate(boolean value) {
		setValue(46, "cancelAutoUpdate", value);
	}

	public final  void setWifiMode(boolean value) {
		setValue(47, "wifiMode", value);
	}

	/**
	 * Slots 48 to 51 are separate from slots 25, 21, 26 and 44, and writing one never updates the
	 * other.
	 */
	public final  int getImageQualityBak() {
		return getInt(48);
	}
	
	public final  void setImageQualityBak(int value) {
		setValue(48, "imageQualityBak", value);
	}

	public final  void setDownloadTaskCountBak(int value) {
		setValue(49, "downloadTaskCountBak", value);
	}

	public final  void setDataSizeBak(int value) {
		setValue(50, "dataSizeBak", value);
	}

	public final  void setPreReadFlagBak(int value) {
		setValue(51, "preReadFlagBak", value);
	}

	public final  int getStatisticSwitch() {
		return getInt(52);
	}
	
	public final  void setStatisticSwitch(int value) {
		setValue(52, "statisticSwitch", value);
	}

	public final  int getFlCloseFlag() {
		return getInt(53);
	}
	
	public final  void setFlCloseFlag(int value) {
		setValue(53, "flCloseFlag", value);
	}

	/**
	 * Always writes false to slot 54.
	 */
	public final  void setSystemTitleBarFullscreenOff() {
		setValue(54, "systemTitleBarFullscreen", false);
	}

	/**
	 * Always writes true to slot 55.
	 */
	public final  void setPopButtonFullscreenOn() {
		setValue(55, "popButtonFullscreen", true);
	}

	public final  int getVolumePageFilp() {
		return getInt(56);
	}
	
	public final  void setVolumePageFilp(int value) {
		setValue(56, "volumePageFilp", value);
	}

	public final  int getUserSwitch() {
		return getInt(57);
	}
	
	public final  void setUserSwitch(int value) {
		setValue(57, "userSwitch", value);
	}

	/**
	 * Times and intervals use long slots through the long overload, and an int argument widens to
	 * long before it is stored.
	 */
	public final long getLastInitLBSTime() {
		return getLong(58);
	}
	
	public final  void setLastInitLBSTime(long value) {
		setValue(58, "lastInitLBSTime", value);
	}

	public final int getLiCloseFlag() {
		return getInt(59);
	}
	
	public final  void setLiCloseFlag(int value) {
		setValue(59, "liCloseFlag", value);
	}

	public final int getPvCount() {
		return getInt(60);
	}
	
	public final  void setPvCount(int value) {
		setValue(60, "pvCount", value);
	}

	public final  int getXUserAgentSwitch() {
		return getInt(61);
	}
	
	public final  void setXUserAgentSwitch(int value) {
		setValue(61, "xUserAgentSwitch", value);
	}

	public final  boolean getNoTraceBrowsing() {
		return getBoolean(62);
	}
	
	public final  void setNoTraceBrowsing(boolean value) {
		setValue(62, "noTraceBrowsing", value);
	}

	public final  boolean getNeedShowTopBottomButton() {
		return getBoolean(63);
	}
	
	public final  void setNeedShowTopBottomButton(boolean value) {
		setValue(63, "needShowTopBottomButton", value);
	}

	public final  String getLastURLBeforeBackground() {
		return getString(64);
	}
	
	public final  void setLastURLBeforeBackground(String value) {
		setValue(64, "lastURLBeforeBackground", value);
	}

	public final  String getDestServer() {
		return getString(65);
	}
	
	public final  void setDestServer(String value) {
		setValue(65, "destServer", value);
	}

	public final  void setAcceptCookie(boolean value) {
		setValue(66, "acceptCookie", value);
	}

	public final  boolean getFullScreen() {
		return getBoolean(67);
	}
	
	public final  void setFullScreen(boolean value) {
		setValue(67, "fullScreen", value);
	}

	public final  boolean getNeverTipsExit() {
		return getBoolean(68);
	}
	
	public final  void setNeverTipsExit(boolean value) {
		setValue(68, "neverTipsExit", value);
	}

	public final  long getAutoUpdateTime() {
		return getLong(69);
	}
	
	public final  void setAutoUpdateTime(long value) {
		setValue(69, "autoUpdateTime", value);
	}

	public final  long getStartTime() {
		return getLong(70);
	}
	
	public final  void setStartTime(long value) {
		setValue(70, "startTime", value);
	}

	public final  long getInstallTime() {
		return getLong(71);
	}
	
	public final  void setInstallTime(long value) {
		setValue(71, "installTime", value);
	}

	public final  boolean getHasTipGPDialog() {
		return getBoolean(72);
	}
	
	public final  void setHasTipGPDialog(boolean value) {
		setValue(72, "hasTipGPDialog", value);
	}

	public final  long getFrontUseTime() {
		return getLong(73);
	}
	
	public final  void setFrontUseTime(long value) {
		setValue(73, "frontUseTime", value);
	}

	public final  void setTotalDataStreamSize(int value) {
		setValue(75, "totalDataStreamSize", value);
	}

	public final  int getNightThemeCheckCnt() {
		return getInt(76);
	}
	
	public final  void setNightThemeCheckCnt(int value) {
		setValue(76, "nightThemeCheckCnt", value);
	}

	public final  int getRefuseU3UpdateTimes() {
		return getInt(77);
	}
	
	public final  void setRefuseU3UpdateTimes(int value) {
		setValue(77, "refuseU3UpdateTimes", value);
	}

	public final  long getClientLastUpdateTime() {
		return getLong(78);
	}
	
	public final  void setClientLastUpdateTime(long value) {
		setValue(78, "clientLastUpdateTime", value);
	}

	public final  long getClientUpdateInterval() {
		return getLong(79);
	}
	
	public final  void setClientUpdateInterval(long value) {
		setValue(79, "clientUpdateInterval", value);
	}

	public final  boolean getOnlypreloadpagesonwifi() {
		return getBoolean(82);
	}
	
	public final  void setOnlypreloadpagesonwifi(boolean value) {
		setValue(82, "onlypreloadpagesonwifi", value);
	}

	public final  boolean getPagesegment() {
		return getBoolean(83);
	}
	
	public final  void setPagesegment(boolean value) {
		setValue(83, "pagesegment", value);
	}

	public final  boolean getHidebottombarwhenscrolling() {
		return getBoolean(84);
	}
	
	public final  void setHidebottombarwhenscrolling(boolean value) {
		setValue(84, "hidebottombarwhenscrolling", value);
	}



	/**
	 * Passes true as getBoolean's default, one of four getters here that do so, along with slots
	 * 86, 88 and 96.
	 */
	public final  boolean getShowmostvisited() {
		return getBoolean(85, true );
	}
	
	public final  void setShowmostvisited(boolean value) {
		setValue(85, "showmostvisited", value);
	}



	/**
	 * Also passes true as getBoolean's default.
	 */
	public final  boolean getDownloadinbackground() {
		return getBoolean(86, true );
	}
	
	public final  void setDownloadinbackground(boolean value) {
		setValue(86, "downloadinbackground", value);
	}



	public final  int getUrlstatic() {
		return getInt(87);
	}
	
	public final  void setUrlstatic(int value) {
		setValue(87, "urlstatic", value);
	}



	/**
	 * Also passes true as getBoolean's default.
	 */
	public final  boolean getSwipeforwardbackward() {
		return getBoolean(88, true );
	}
	
	public final  void setSwipeforwardbackward(boolean value) {
		setValue(88, "swipeforwardbackward", value);
	}



	public final  boolean getBitmapfontsupport() {
		return getBoolean(89);
	}
	
	public final  void setBitmapfontsupport(boolean value) {
		setValue(89, "bitmapfontsupport", value);
	}

	/**
	 * Slots from 90 on hold the settings the later screens and the server exchange added. Slot 96
	 * (the quick menu) reads as on until it is first written.
	 */
	public final  int getGuideCount() {
		return getInt(90);
	}

	public final  void setGuideCount(int value) {
		setValue(90, "guideCount", value);
	}

	/**
	 * The page up/down buttons' state is the settings' page-up location (slot 39): the sign tells
	 * whether they show, the magnitude on which side.
	 */
	public final  int getPageButtonState() {
		return getPageUpLocation();
	}

	/**
	 * Writes slot 39 through setPageUpLocation, so this and setPageUpLocation change what both
	 * getPageButtonState and getPageUpLocation return.
	 */
	public final  void setPageButtonState(int value) {
		setPageUpLocation(value);
	}

	public final  int getVolumeKeyPrompt() {
		return getInt(92);
	}

	public final  void setVolumeKeyPrompt(int value) {
		setValue(92, "volumeKeyPrompt", value);
	}

	/** Zooming with the volume keys is the settings' first page-scroll switch (slot 29). */
	public final  boolean getVolumeKeyZoom() {
		// Reads slot 29 through getNovelMode, so novel mode and volume key zoom always report the
		// same value, and setting one sets the other.
		return getNovelMode();
	}

	public final  void setVolumeKeyZoom(boolean value) {
		setNovelMode(value);
	}

	public final  int getImageCompression() {
		return getInt(94);
	}

	public final  void setImageCompression(int value) {
		setValue(94, "imageCompression", value);
	}

	public final  int getPlatformNoticeState() {
		return getInt(95);
	}

	public final  void setPlatformNoticeState(int value) {
		setValue(95, "platformNoticeState", value);
	}

	public final  boolean isQuickMenuEnabled() {
		return getBoolean(96, true );
	}

	public final  void setQuickMenuEnabled(boolean value) {
		setValue(96, "quickMenuEnabled", value);
	}

	/**
	 * Slots 97 to 99 are three independent long slots, and nothing in this class ties one to
	 * another.
	 */
	public final  long getLastPromoTime() {
		return getLong(97);
	}

	public final  void setLastPromoTime(long value) {
		setValue(97, "lastPromoTime", value);
	}

	public final  long getPromoInterval() {
		return getLong(98);
	}

	public final  void setPromoInterval(long value) {
		setValue(98, "promoInterval", value);
	}

	public final  long getPromoStart() {
		return getLong(99);
	}

	public final  void setPromoStart(long value) {
		setValue(99, "promoStart", value);
	}

	public final  boolean isFirstPromo() {
		return getBoolean(100);
	}

	public final  void setFirstPromo(boolean value) {
		setValue(100, "firstPromo", value);
	}

	public final  String getPassport() {
		return getString(101);
	}

	public final  void setPassport(String value) {
		setValue(101, "passport", value);
	}

	public final  String getLinkKey() {
		return getString(102);
	}

	public final  void setLinkKey(String value) {
		setValue(102, "linkKey", value);
	}

	public final  int getRevision() {
		return getInt(103);
	}

	public final  void setRevision(int value) {
		setValue(103, "revision", value);
	}

	public final  int getFlags() {
		return getInt(104);
	}

	public final  void setFlags(int value) {
		setValue(104, "flags", value);
	}

	public final  String getNiParam() {
		return getString(105);
	}

	public final  void setNiParam(String value) {
		setValue(105, "niParam", value);
	}

	public final  String getK2Param() {
		return getString(106);
	}

	public final  void setK2Param(String value) {
		setValue(106, "k2Param", value);
	}

	public final  boolean isFeatureEnabled() {
		return getBoolean(107);
	}

	public final  void setFeatureEnabled(boolean value) {
		setValue(107, "featureEnabled", value);
	}

	public final  boolean isDebugEnabled() {
		return getBoolean(108);
	}

	public final  void setDebugEnabled(boolean value) {
		setValue(108, "debugEnabled", value);
	}

	public final  long getExpireTime() {
		return getLong(109);
	}

	public final  void setExpireTime(long value) {
		setValue(109, "expireTime", value);
	}

	public final  int getBaseValue() {
		return getInt(110);
	}

	public final  void setBaseValue(int value) {
		setValue(110, "baseValue", value);
	}

	public final  long getLastTime() {
		return getLong(111);
	}

	public final  void setLastTime(long value) {
		setValue(111, "lastTime", value);
	}

	public final  int getDialTerminal() {
		return getInt(112);
	}

	public final  void setDialTerminal(int value) {
		setValue(112, "dialTerminal", value);
	}

	public final  int getGsnSelectAccount() {
		return getInt(113);
	}

	public final  void setGsnSelectAccount(int value) {
		setValue(113, "gsnSelectAccount", value);
	}

	public final  String getDefaultGsnAccount() {
		return getString(114);
	}

	public final  void setDefaultGsnAccount(String value) {
		setValue(114, "defaultGsnAccount", value);
	}

	/**
	 * The status bar stays visible unless the browser runs full screen.
	 */
	public final  boolean isStatusBarShown() {
		// Has no slot of its own and simply inverts slot 67.
		return !getFullScreen();
	}

	/**
	 * 1 while full screen is on, 0 otherwise.
	 */
	public final  int getAutoFullscreen() {
		// For example, after setFullScreen(true) this returns 1 and isStatusBarShown returns
		// false; after setFullScreen(false) they give 0 and true.
		return getFullScreen() ? 1 : 0;
	}

	/**
	 * The layout mode (see SettingsManager.getMode) that locks the screen to landscape.
	 */
	public final  boolean isLandscape() {
		// Reads the static SettingsManager.getMode() rather than this record, so every Settings2
		// instance gives the same answer, and there is no setter for it here.
		return SettingsManager.getMode() == 1;
	}

}
