/*
 * Hosts the player screen. It creates a MediaPlayerHost in onCreate and forwards destroy, pause
 * and stop events and the back and volume keys to it as numbered actions. Stopping the activity
 * sends the same two exit actions as the back key, then one more action.
 */
package com.uc.browser.mediaplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class UcMediaPlayerActivity extends Activity {
	MediaPlayerHost controller;
	private void exitPlayer() {
		controller.handleAction(15);
		controller.handleAction(11);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //设置未捕获异常的处理器
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this) );

		controller = new MediaPlayerHost(this);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.handleAction(12);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				exitPlayer();
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				controller.handleAction(9);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				controller.handleAction(10);
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// Back and both volume keys are consumed here. Any other key keeps the default Activity
		// handling.
		return true;
	}


	@Override
	protected void onPause() {
		super.onPause();
		controller.handleAction(13);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
		exitPlayer();
		controller.handleAction(1);
	}
}
