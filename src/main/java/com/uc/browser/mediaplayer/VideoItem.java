/*
 * Plain holder for one video's URL, title, start position and type, with checks for M3U8 links and
 * for the auto-play type.
 */
package com.uc.browser.mediaplayer;

public final class VideoItem {
	/**
	 * 普通链接
	 */
	protected static final int TYPE_NORMAL = 2;
	/**
	 * 自动播放
	 */
	protected static final int TYPE_PLAY_AUTO = 1;
	/**
	 * M3U8的链接
	 */
	protected static final String M3U8_SUFFIX = ".m3u8";

	/**
	 * 视频的URL地址
	 */
	private String url;
	/**
	 * 视频的播放开始位置
	 */
	private int position;
	/**
	 * 视频的名称
	 */
	private String title;
	/**
	 * 视频的类型
	 */
	private int type;

	/**
	 * 默认的构造函数
	 */
	public VideoItem() {
	}

	/**
	 * @param url
	 *            设置视频文件的链接地址
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param position
	 *            设置视频文件播放的位置
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @param title
	 *            设置视频文件的名称
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return 获取视频文件的链接地址
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * @return 获取视频文件的播放位置
	 */
	public final int getPosition() {
		return position;
	}

	/**
	 * @return 获取视频的标题
	 */
	public final String getTitle() {
		return title;
	}

	public final void setType(int type) {
		this.type = type;
	}

	/**
	 * Matches anywhere in the URL and ignores case, so both "a/b.M3U8" and "a/b.m3u8?t=1" count.
	 */
	public final boolean isM3u8() {
		return url.toLowerCase().contains(M3U8_SUFFIX);
	}

	/**
	 * True only for type 1 (TYPE_PLAY_AUTO); a new item has type 0 until setType is called.
	 */
	public final boolean isTypeOne() {
		return type == TYPE_PLAY_AUTO;
	}

	public final int getType() {
		return type;
	}
}
