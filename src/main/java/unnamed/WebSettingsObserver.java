/*
 * Copies the shared settings onto one WebSettings. update ignores its arguments and reapplies
 * every value from SettingsManager each time, so it serves both the first call from attachZoom and
 * later notifications.
 */
package unnamed;

import android.os.Build;
import android.webkit.WebSettings;

import com.uc.browser.WebViewZoom;

import java.util.Observable;
import java.util.Observer;

public final class WebSettingsObserver implements Observer {
	/**
	 * Null when built from a bare WebSettings; only the zoom-based constructor sets it.
	 */
	private WebViewZoom zoomControl;
	private WebSettings webSettings;

	private WebSettingsObserver(final WebSettings ws) {
		super();
		this.webSettings = ws;
	}

	WebSettingsObserver(final WebViewZoom zc) {
		this(zc.getSettings());
		this.zoomControl = zc;
	}

	@Override
	public final void update(final Observable o, final Object arg) {
		WebSettings.TextSize textsize = null;
		final Settings2 settings = SettingsManager.getSettings();
		final WebSettings ws = this.webSettings;
		// Wide viewport is turned on only from API level 8.
		if (Build.VERSION.SDK_INT < 8) {
			ws.setUseWideViewPort(false);
		} else {
			ws.setUseWideViewPort(true);
		}
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setMinimumFontSize(SettingsManager.minFontSize);
		ws.setMinimumLogicalFontSize(SettingsManager.minLogicalFontSize);
		ws.setDefaultFontSize(SettingsManager.defaultFontSize);
		ws.setDefaultFixedFontSize(SettingsManager.defaultFixedFontSize);
		ws.setNeedInitialFocus(false);
		ws.setSupportMultipleWindows(true);
		ws.setLightTouchEnabled(false);
		// Called by reflection so the call compiles and runs where the method is absent; any
		// failure is ignored.
		try {
			WebSettings.class.getDeclaredMethod("setDomStorageEnabled",
					Boolean.TYPE).invoke(this.webSettings, true);
		} catch (Throwable t) {
		}
		// Image quality 0 means images are not loaded automatically; every other value loads them.
		if (settings.getImageQuality() == 0) {
			ws.setLoadsImagesAutomatically(false);
		} else {
			ws.setLoadsImagesAutomatically(true);
		}
		if (settings.getAdaptScreen()) {
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		ws.setJavaScriptEnabled(settings.getEnableJS());
		// Plugins follow the JavaScript switch; there is no separate setting.
		ws.setPluginsEnabled(settings.getEnableJS());
		switch (settings.getFont()) {
		case 0: {
			textsize = WebSettings.TextSize.SMALLER;
			break;
		}
		case 1: {
			textsize = WebSettings.TextSize.NORMAL;
			break;
		}
		case 2: {
			textsize = WebSettings.TextSize.LARGER;
			break;
		}
		default: {
			textsize = WebSettings.TextSize.NORMAL;
			break;
		}
		}
		ws.setTextSize(textsize);
		ws.setSavePassword(settings.getSavePassword() != 0);
		ws.setUserAgentString(UserAgentUtil.getUserAgent());
		// The zoom controls are hidden again after each update.
		if (this.zoomControl != null) {
			this.zoomControl.setZoomControlerVisible(false);
		}
	}
}
