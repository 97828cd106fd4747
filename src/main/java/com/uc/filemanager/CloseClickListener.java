package com.uc.filemanager;

import android.view.View;

/**
 * Click listener that forwards to the layout listener's saveState().
 */
final class CloseClickListener implements View.OnClickListener {
    private FileManagerLayout layout;

    /**
     * @param layout the file manager layout
     */
    CloseClickListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        // When no listener is set, the click does nothing.
        if (layout.listener != null) {
            layout.listener.saveState();
        }
    }
}
