/*
 * Reads a script file from the app's assets once, turns it into a "javascript:" string and keeps
 * that string for later calls.
 */
package com.uc.browser;

import java.io.InputStream;

import unnamed.BrowserSessionManager;
import unnamed.StringUtil;

/**
 * 读取js文件的脚本代码
 */
public final class VideoPlayScriptLoader {
	private static VideoPlayScriptLoader instance = new VideoPlayScriptLoader();
	private String cachedScript = null; // 脚本

	private VideoPlayScriptLoader() {
	}

	/** 采用动态单例模式获取VideoPlayScriptLoader对象 */
	public static synchronized VideoPlayScriptLoader getInstance() {
		if (instance == null)
			instance = new VideoPlayScriptLoader();
		return instance;
	}

	/**
	 * Name:加载脚本
	 * Function: 获取返回进入web页面提供的js脚本代码
	 * @param path 路径
	 * @return 读取到的脚本代码
	 */
	private static String loadScript(String path) {
		InputStream inputStream = null;
		String temp = null;
		//根据path获取Asset的路径，并将js文件内容保存到temp
		try {
			BrowserSessionManager.getInstance();
			inputStream = BrowserSessionManager.getAssetManager().open(path);
			// The file is read and decoded with StringUtil's default charset, then given the
			// "javascript:" prefix so the result can be used as a script URL.
			temp = "javascript:"
					+ StringUtil.asString(StringUtil.decodeText(
							StringUtil.readStream(inputStream, -1, 1024), false,
							StringUtil.DEFAULT_CHARSET));
		} catch (Exception e) {
			// Any error while opening or reading the asset gives null; the stream is closed in
			// either case.
			temp = null;
		} finally {
			StringUtil.closeQuietly(inputStream);
		}
		return temp;
	}

	/** 进入web页面提供的js脚本代码 */
	public final String getVideoPlayScript() {
		// A null result is not stored, so after a failed read each later call tries the asset
		// again.
		if (cachedScript == null)
			cachedScript = loadScript("hardcode/video_play");
		return cachedScript;
	}
}
