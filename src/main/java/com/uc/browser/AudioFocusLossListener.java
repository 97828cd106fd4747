/*
 * Abandons audio focus through the browser activity's AudioManager once the system reports focus
 * lost for good.
 */
package com.uc.browser;

import android.media.AudioManager;

final class AudioFocusLossListener implements AudioManager.OnAudioFocusChangeListener {
	
	AudioFocusLossListener() {}
	
	@Override
	public void onAudioFocusChange(int i) {
		// -1 is AudioManager.AUDIOFOCUS_LOSS; transient losses and gains do nothing.
		if(i == -1)
        ((AudioManager) ActivityBrowser.getInstance().getBaseContext()
        	.getSystemService("audio"))
        		.abandonAudioFocus(this);
	}
	
}
