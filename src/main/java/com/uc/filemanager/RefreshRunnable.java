package com.uc.filemanager;

final class RefreshRunnable implements Runnable {
    private FileManagerLayout layout;
    
    RefreshRunnable(FileManagerLayout layout) {
        this.layout = layout;
    }

    /**
     * Wraps hideTip so it can be passed where a Runnable is expected.
     */
    @Override
    public final void run() {
        FileManagerLayout.hideTip(this.layout);
    }
}
