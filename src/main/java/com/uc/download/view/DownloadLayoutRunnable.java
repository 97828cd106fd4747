package com.uc.download.view;

/**
 * Forwards to runDelayedUpdate; the layout owns all update logic.
 */
final class DownloadLayoutRunnable implements Runnable
{
	private DownloadLayout downloadLayout;

    DownloadLayoutRunnable( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void run() {
		downloadLayout.runDelayedUpdate() ;
	}
}
