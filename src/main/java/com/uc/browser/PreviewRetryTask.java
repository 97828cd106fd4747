/*
 * Retries starting the preview through the owner's session; any error is swallowed so the posted
 * task cannot throw.
 */
package com.uc.browser;

final class PreviewRetryTask implements Runnable {
    private PreviewSurface preview;

    PreviewRetryTask(PreviewSurface preview) {
        super();
        this.preview = preview;
    }

    @Override
    public final void run() {
        try {
            this.preview.owner.session.startPreview();
        }
        catch(Throwable e) {
        }
    }
}
