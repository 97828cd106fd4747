/*
 * Receives the calls from the loader that NightSkinHandler starts, and writes the handler's
 * loadTask and pending fields directly. setHeader records the given source, moves the given file
 * over the skin file, and, when a request is pending, posts apply or unavailable depending on
 * isNightSkinReady. setMimeType and setReferrer both delete the given file and clear loadTask;
 * only setMimeType tells a waiting request the skin is unavailable.
 */
package unnamed;

final class NightSkinCallback implements BrowserView2 {
    private NightSkinHandler owner;

    NightSkinCallback(NightSkinHandler nightSkinHandler) {
        this.owner = nightSkinHandler;
    }

    @Override
    public final void setSize(int i, int i2) {
    }

    @Override
    public final void setHeader(String str, String str2) {
        SettingsManager.getSettings().setLocalNightThemeSource(str);
        // Clearing loadTask lets isDownloading report false for the next request.
        this.owner.loadTask = null;
        if (FileUtils.exists2(str2)) {
            FileUtils.deleteFile(StringResources.getFilePath());
            FileUtils.renamePath(str2, StringResources.getFilePath());
        }
        boolean z = NightSkinHandler.isNightSkinReady();
        MessageDispatcher messageDispatcher;
        if (this.owner.pending) {
            if (z) {
                messageDispatcher = BaseWindowHandler.handler;
                MessageDispatcher.postDelayed(MessageIds.nightSkinApply);
            } else {
                messageDispatcher = BaseWindowHandler.handler;
                MessageDispatcher.postDelayed(MessageIds.nightSkinUnavailable);
            }
            // Reset so the outcome is announced once per request.
            this.owner.pending = false;
        }
    }

    @Override
    public final void setMimeType(String str) {
        FileUtils.deleteFile(str);
        this.owner.loadTask = null;
        if (this.owner.pending) {
            MessageDispatcher messageDispatcher = BaseWindowHandler.handler;
            MessageDispatcher.postDelayed(MessageIds.nightSkinUnavailable);
            this.owner.pending = false;
        }
    }

    @Override
    public final void setReferrer(String str) {
        this.owner.loadTask = null;
        FileUtils.deleteFile(str);
        // Clears pending without posting anything, so a waiting request gets no message.
        this.owner.pending = false;
    }
}
