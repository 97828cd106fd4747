package com.uc.download.view;

/**
 * Removes the layout's tip bubble when run.
 */
final class DownloadLayoutRunnable implements Runnable
{
	private DownloadLayout downloadLayout;

    DownloadLayoutRunnable( DownloadLayout layout ) {
        this.downloadLayout = layout ;
    }

	@Override
	public final void run() {
		downloadLayout.hideTip() ;
	}
}
