/*
 * Uncaught exception handler that reports action 2 through the activity's controller, then kills
 * the current process.
 */
package com.uc.browser.mediaplayer;

import android.os.Process;

/**
 * 处理崩溃的处理器
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private UcMediaPlayerActivity activity;

	CrashHandler(UcMediaPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		activity.controller.handleAction(2);
		Process.killProcess(Process.myPid());
	}

}
