/*
 * Keeps the user's browsing history, address-bar inputs and desktop shortcuts in a
 * UserHistoryStore and persists them through an unkeyed UserDataStore under key "userhistory",
 * entry "data". If loadHistory cannot read that store, it falls back to restoreHistory, which
 * parses the older RMS record, and then saves the result in the new form. recordVisit and
 * addInputUrl drop duplicates, insert at the front, trim to their caps and save at once.
 * getInstance hands out one shared instance, although the constructor is also public.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;
import com.uc.browser.MainBrowserController;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用户历史数据管理
 */
public final class UserHistoryManager {

	private static final String storeKey = "userhistory";
	private static UserHistoryManager instance = null;
	private UserDataStore dataStore = null;
	private UserHistoryStore history = null;

	/**
	 * 构造函数.
	 */
	public UserHistoryManager() {
		history = new UserHistoryStore();
		dataStore = UserDataStore.createUnkeyed();
	}

	/**
	 * 获得实例.
	 */
	public static synchronized UserHistoryManager getInstance() {
		if (instance == null)
			instance = new UserHistoryManager();
		return instance;
	}

	/**
	 * Reads the legacy record field by field, in the exact order it was written. Many values are
	 * read only to move past them, so removing any read shifts every later field. Returns true
	 * when there is no legacy data, and false only when the version string is unreadable or
	 * differs from RmsDataStore.formatVersion.
	 */
	private boolean restoreHistory() {
		DataInputStream dataStream = null;
		ByteArrayInputStream byteStream = null;
		try {
			byte datas[] = RmsDataStore.readSecondaryData();
			if (datas == null) {
				return true;
			}
			byteStream = new ByteArrayInputStream(datas);
			dataStream = new DataInputStream(byteStream);
			String version;
			try {
				version = dataStream.readUTF();
			} catch (Exception ex) {
				return false;
			}
			if (!RmsDataStore.formatVersion.equals(version)) {
				return false;
			}
			UserHistoryStore userHistory = history;
			dataStream.readByte();
			// 基础数据
			Settings2 settings = SettingsManager.getSettings();
			settings.setBaseValue(dataStream.readInt());
			settings.setStartTime(dataStream.readLong());
			settings.setLastTime(dataStream.readLong());
			// 主动清除浏览历史时间
			dataStream.readLong();
			// 反馈地址
			dataStream.readUTF();
			// 当前播放歌曲信息
			dataStream.readUTF();
			
			// 每项应用程序是否显示在一级页面
			int mLen = dataStream.readByte();
			for (int i = 0; i < mLen; i++) {
				dataStream.readBoolean();
			}
			
			// 有效天数
			short mExpireDays = dataStream.readShort();
			// Out-of-range values fall back to 30; a stored 5 or 1200 both become 30.
			if (mExpireDays < 30 || mExpireDays > 999) {
				mExpireDays = 30;
			}
			RmsDataStore.expireDays = mExpireDays;

			// 访问历史
			UrlItem historyEntry;
			// readByte is signed, so a stored count above 127 reads as negative and fails this
			// check. A failed check throws into the outer catch, which keeps whatever was already
			// read.
			mLen = dataStream.readByte();
			if (mLen < 0 || mLen > 150) {
				throw new Exception("Illegal Length");
			}
			
			for (int i = 0; i < mLen; i++) {
				historyEntry = new UrlItem();
				// 网址类别
				historyEntry.setType(dataStream.readByte());
				// 网址标题
				historyEntry.setUrlTitle(dataStream.readUTF());
				// 网址地址
				historyEntry.setUrlAddress(dataStream.readUTF());
				// 最近访问时间
				historyEntry.setTime(dataStream.readLong());
				userHistory.addHistoryEntry(historyEntry);
			}
			
			// 地址栏输入历史
			InputValueLocal inputEntry;
			mLen = dataStream.readByte();
			if (mLen < 0 || mLen > 20) {
				throw new Exception("Illegal Length");
			}
			
			for (int i = 0; i < mLen; i++) {
				inputEntry = new InputValueLocal();
				inputEntry.setValue(dataStream.readUTF());
				userHistory.addInputUrl(inputEntry);
			}
			
			// 流量统计
			DataStats.load(dataStream);
			
			// 本地下载
			TaskInfo taskInfo = null;
			int taskCount = dataStream.readByte();
			if (taskCount < 0 || taskCount > DownloadConfig.maxTaskCount) {
				throw new Exception("Illegal Length");
			}
			
			for (int i = 0; i < taskCount; i++) {
				taskInfo = new TaskInfo();
				taskInfo.type = dataStream.readByte();
				taskInfo.path = dataStream.readUTF();
				taskInfo.name = dataStream.readUTF();
			}
			
			// 上网账号信息
			// (1)登录信息
			UsDataManager.getInstance();
			UsDataManager.skipRecords(dataStream);
			// (2)上网账号列表
			String serverURL = dataStream.readUTF();
			UsDataManager.serverUrl = serverURL;
			// 当前选中数据通道类型
			dataStream.readUTF();
			// 当前联网方式
			dataStream.readBoolean();
			// 拨号器个数
			dataStream.readShort();
			// 免费拨号更新时间
			dataStream.readLong();
			// 往服务器回传随机码
			dataStream.readUTF();
			// 手机桌面应用快捷方式
			String shortcutUrl;
			int shortcutsCount = dataStream.readByte();
			if (shortcutsCount < 0 || shortcutsCount > 20) {
				throw new Exception("Illegal Length");
			}
			
			for (int i = 0; i < shortcutsCount; i++) {
				shortcutUrl = dataStream.readUTF();
				// Goes through addShortcut, so duplicate values are dropped.
				addShortcut(shortcutUrl);
			}
			
			// 收藏夹
			RequestBuilder.skipRecords(dataStream);
			// 第一个开机页面
			dataStream.readUTF();
			// 主动删除检测
			dataStream.readBoolean();
			// 版本升级检测
			RatePromptChecker.intervalDays = dataStream.readLong();
			RatePromptChecker.lastPromptTime = dataStream.readLong();
			RatePromptChecker.configKey = dataStream.readUTF();
			// 搜索
			SearchManager.getInstance().readState(dataStream);
			// 上网账号
			settings.setDialTerminal(dataStream.readByte());
			settings.setGsnSelectAccount(dataStream.readByte());
			String defaultGsnAccount = dataStream.readUTF();
			settings.setDefaultGsnAccount(defaultGsnAccount);
			// 清除老版本的历史文件。
			RmsDataStore.deleteStore(RmsDataStore.storeNames[3]);
			return true;
		} catch (Exception ex) {
			// 读取中途出错仍按成功处理
			return true;
		} finally {
			StreamUtils.closeQuietly(dataStream);
			StreamUtils.closeQuietly(byteStream);
		}
	}

	/**
	 * 读取配置.
	 */
	public boolean loadHistory() {
		// If loading fails and restoreHistory returns true, including when no legacy data exists,
		// the store is saved right away.
		boolean ret = dataStore.load(UserHistoryManager.storeKey, "data",
				history);
		if (!ret) {
			ret = restoreHistory();
			if (ret) {
				saveHistory();
			}
		}
		return ret;
	}

	/**
	 * 保存配置.
	 */
	public void saveHistory() {
		dataStore.save(UserHistoryManager.storeKey, "data", history);
	}

	public void removeHistoryByUrl(String url) {
		history.removeHistoryEntriesByUrl(url);
	}

	/**
	 * 记录访问历史.
	 */
	public synchronized void recordVisit(String title, String url, Bitmap image) {
		Settings2 settings = SettingsManager.getSettings();
		if (settings.getNoTraceBrowsing()) {
			return;
		}
		if (TextUtils.isEmpty(url) || url.startsWith("t:")
				|| url.startsWith("ext:")
				|| url.startsWith("http://command/command=") 
				|| url.startsWith(NaviManager.getNaviPageUrl())) {
			return;
		}
		// Removing first keeps one entry per URL, and the new entry goes to index 0, so the list
		// runs newest first.
		removeHistoryByUrl(url);
		UrlItem item = new UrlItem();
		// A missing title falls back to the URL, so the entry still has a title to show.
		item.setUrlTitle(TextUtils.isEmpty(title) ? url : title);
		item.setUrlAddress(url);
		item.setTime(System.currentTimeMillis());
		item.setType(0);
		if (image != null) {
			// 设置图标
			item.setImage("urlImage", image);
		}
		history.insertHistoryEntry(item);
		// The store's clearBrowsingHistory removes only the last entry, unlike this class's
		// clearBrowsingHistory, which empties field 1.
		if (history.getHistoryCount() > 150) {
			history.clearBrowsingHistory();
		}
		saveHistory();
	}

	public void addInputUrl(String url) {
		Settings2 settings = SettingsManager.getSettings();
		if (settings.getNoTraceBrowsing()) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// 去掉http://和https://前缀。
		String httpHeader = "http://";
		String httpsHeader = "https://";
		if (url.startsWith(httpHeader)) {
			url = url.substring(httpHeader.length());
		}
		if (url.startsWith(httpsHeader)) {
			url = url.substring(httpsHeader.length());
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// to keep unique, remove first.
		history.removeInputUrl(url);
		InputValueLocal inputUrl = new InputValueLocal();
		inputUrl.setValue(url);
		history.insertInputUrl(inputUrl);
		int size = history.getInputUrlCount();
		// The newest input sits at index 0, so when a 21st value arrives, the one at the end (the
		// oldest) is dropped.
		if (size > 20) {
			history.removeInputUrlAt(size-1);
		}
		saveHistory();
	}

	/**
	 * 获得地址栏输入记录的列表，用于地址栏的提示。
	 */
	public static ArrayList getInputUrlsAsHistory() {
		ArrayList historyList = new ArrayList();
		ArrayList inputUrls = getInstance().history.getInputUrls();
		for (Iterator it = inputUrls.iterator(); it.hasNext();) {
			InputValueLocal inputValue = (InputValueLocal) it.next();
			UrlItem item = new UrlItem();
			item.setUrlAddress(inputValue.getValue());
			// Source 3 marks these as address-bar inputs, distinct from the source 2 the store
			// sets on browsing entries.
			item.setSource(3);
			historyList.add(item);
		}
		return historyList;
	}

	/**
	 * 添加桌面快捷方式.
	 */
	public void addShortcut(String url) {
		InputValueLocal item = new InputValueLocal(url);
		// containsShortcut never reports an empty value as present, so only non-empty duplicates
		// are blocked. Once 20 shortcuts exist, new ones are ignored without error.
		if (!history.containsShortcut(item) 
				&& history.getShortcutCount() < 20) {
			history.addShortcut(item);
		}
	}
	
	public ArrayList getBrowsingHistory() {
		return history.getBrowsingHistory();
	}
	
	public void clearBrowsingHistory() {
		// Empties the whole browsing-history field, unlike UserHistoryStore.clearBrowsingHistory,
		// which drops one entry, and then notifies the browser controller.
		history.clearField(1);
		MainBrowserController.getInstance().sendEmptyMessage(
				MessageIds.HISTORY_CLEARED);
	}

	public void clearInputUrls() {
		history.clearField(2);
	}

	public ArrayList getShortcuts() {
		return history.getShortcuts();
	}

	public void clearShortcuts() {
		history.clearField(3);
	}

}
