/*
 * Keeps one process-wide cache of VideoItem objects keyed by video URL, filled from launch intents
 * and read back when outgoing intents are built. loadVideoItem turns an intent's video extras into
 * a cached item, while putVideoExtras writes the same four extras under the same keys, so an item
 * can leave in an intent and be loaded again. isSystemPlayable combines a keyword check on the URL
 * with the platform API level.
 */
package com.uc.browser.mediaplayer;

import android.content.Intent;
import android.os.Build;

import java.util.Hashtable;

import unnamed.StringUtil;
import unnamed.UrlWhiteList;

/**
 * 管理视频播放信息，以URL为键缓存
 */
public final class VideoInfoManager {
	private static VideoInfoManager instance = null;
	/**
	 * 保存播放历史的Map，以URL为键值
	 */
	private Hashtable videoInfos = null;

	private String source = null;

	private VideoInfoManager() {
		videoInfos = new Hashtable();
	}

	/**
	 * Created lazily on the first call; every later call returns that same instance.
	 */
	public final static VideoInfoManager getInstance() {
		if (instance == null) {
			instance = new VideoInfoManager();
		}
		return instance;
	}

	public static void putVideoExtras(Intent data, String url, String title, int position, int type) {
		data.putExtra("video_url", url);
		data.putExtra("video_title", title);
		data.putExtra("video_position", position);
		data.putExtra("video_type", type);
	}

	public static boolean isSystemPlayable(String url) {
		boolean should = UrlWhiteList.getInstance().containsKeyword(url);
		boolean gtJ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
		// True only when no listed keyword is in the URL and the platform is at least Android 4.0
		// by API level, e.g. 4.1 and 10 pass and 2.3 fails.
		return !should && gtJ;
	}

	/**
	 * An existing item for the same URL is reused with all four fields overwritten, so a launch
	 * without video_position resets the stored position to 0 and one without video_type sets type
	 * 2. Returns null and caches nothing when StringUtil reports the URL empty.
	 */
	public final VideoItem loadVideoItem(Intent data) {
		// 获取视频播放相关数据
		String url = data.getStringExtra("video_url");
		String title = data.getStringExtra("video_title");
		int position = data.getIntExtra("video_position", 0);
		int type = data.getIntExtra("video_type", VideoItem.TYPE_NORMAL);
		if (StringUtil.isEmpty(url)) {
			// 传递非法的参数链接
			return null;
		}
		VideoItem video = (VideoItem) this.videoInfos.get(url);
		if (video == null) {
			video = new VideoItem();
		}
		video.setPosition(position);
		video.setUrl(url);
		video.setTitle(title);
		video.setType(type);

		this.videoInfos.put(url, video);
		return video;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final void fillIntentForUrl(String url, Intent data) {
		VideoItem info = getVideoItem(url);
		if (info != null) {
			putVideoExtras(data, url, info.getTitle(), info.getPosition(), info.getType());
		}
	}

	public final String getSource() {
		return source;
	}

	/**
	 * Unknown URLs give 0.
	 */
	public final int getPositionFor(String url) {
		VideoItem video = (VideoItem) this.videoInfos.get(url);
		if (video != null) {
			return video.getPosition();
		}
		return 0;
	}

	public final VideoItem removeVideoItem(String url) {
		VideoItem info = null;
		// Hashtable rejects null keys, so a null URL returns null without touching the table.
		if (url != null) {
			info = (VideoItem) videoInfos.remove(url);
		}
		return info;
	}

	public final VideoItem getVideoItem(String key) {
		return (VideoItem) this.videoInfos.get(key);
	}
}
