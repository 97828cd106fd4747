/*
 * Makes a night skin available on demand, downloading it when needed. A request sets pending and
 * then either waits on a running download, applies a skin already present, or starts a download to
 * a .tmp path beside the skin file. A prefetch starts a download only when none is running and no
 * skin is ready. NightSkinCallback finishes each download and posts apply or unavailable back
 * here. Applying switches StringResources and the controller to theme 1, or deletes the skin file
 * and toasts when theme 1 is not available.
 */
package unnamed;

import android.os.Message;
import android.widget.Toast;

import com.uc.browser.MainBrowserController;

public final class NightSkinHandler extends BaseWindowHandler {
    WapLoader loadTask = null;
    boolean pending = false;
    private BrowserView2 callback = null;
    private Toast toast = null;

    public NightSkinHandler() {
        registerMessage(MessageIds.nightSkinRequested);
        registerMessage(MessageIds.nightSkinPrefetch);
        registerMessage(MessageIds.nightSkinApply);
        registerMessage(MessageIds.nightSkinUnavailable);
    }

    /**
     * A configured download link overrides the built-in URL.
     */
    public static String getSkinUrl() {
        if (StringUtil.isNotEmpty(RequestBuilder.nightThemeDownloadLink)) {
            return RequestBuilder.nightThemeDownloadLink;
        }
        return "http://skin.browser.example/skin_gj/skin/resource?skinid=78100&type=301";
    }

    private void startDownload(BrowserView2 browserView2) {
        // Downloads beside the final file so the callback can rename it into place.
        String str = StringResources.getFilePath() + ".tmp";
        String skinUrl = getSkinUrl();
        this.loadTask = new WapLoader(skinUrl, str, browserView2);
        this.loadTask.start();
    }

    /**
     * Requires night.uct; a valid stored source or a valid skin URL then counts as ready,
     * otherwise the file is kept only when its source equals the skin URL and is deleted if not.
     */
    public static boolean isNightSkinReady() {
        boolean z = false;
        if (StringResources.hasFile("night.uct")) {
            String skinPath = SettingsManager.getSettings().getLocalNightThemeSource();
            if (StringUtil.isValid(skinPath)) {
                return true;
            }
            String skinUrl = getSkinUrl();
            if (StringUtil.isValid(skinUrl)) {
                return true;
            }
            if (!skinPath.equals(skinUrl)) {
                FileUtils.deleteFile(StringResources.getFilePath());
            } else {
                z = true;
            }
        }
        return z;
    }

    /**
     * Cancels the previous toast so repeated requests show one message at a time.
     */
    private void showPendingToast() {
        StatCollector.recordSecondary("q1");
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        this.toast = Toast.makeText(this.context, StringResources.getInstance().getString(327), 0);
        this.toast.show();
    }

    private static void applyNightSkin() {
        if (StringResources.getInstance().isAvailable(1)) {
            StringResources.getInstance().setThemeIndex(1);
            MainBrowserController.getInstance().setNightMode(1);
        } else {
            FileUtils.deleteFile(StringResources.getFilePath());
            String string = StringResources.getInstance().getString(328);
            Toast.makeText(context, string, 0).show();
        }
    }

    private boolean isDownloading() {
        // A finished thread still held in loadTask counts as not downloading.
        return this.loadTask != null && this.loadTask.isAlive();
    }

    private BrowserView2 getCallback() {
        // One callback instance serves every download.
        if (this.callback == null) {
            this.callback = new NightSkinCallback(this);
        }
        return this.callback;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (MessageIds.nightSkinRequested == message.what) {
            // Set on every request, even when the skin is applied at once; only the callbacks
            // reset it.
            this.pending = true;
            // A download in flight only gets the toast; its callback applies the skin while
            // pending is set.
            if (isDownloading()) {
                showPendingToast();
            } else if (isNightSkinReady()) {
                applyNightSkin();
            } else {
                showPendingToast();
                startDownload(getCallback());
            }
        } else if (MessageIds.nightSkinPrefetch == message.what) {
            if (!isDownloading() && !isNightSkinReady()) {
                SettingsManager.getInstance();
                SettingsManager.incrementOpenCount();
                startDownload(getCallback());
            }
        } else if (MessageIds.nightSkinApply == message.what) {
            applyNightSkin();
        } else if (MessageIds.nightSkinUnavailable == message.what) {
            String string = StringResources.getInstance().getString(326);
            Toast.makeText(this.context, string, 0).show();
        }
    }
}
