package com.uc.filemanager;

import android.view.View;

/**
 * Long-click listener for the file manager layout.
 */
final class MenuLongClickListener implements View.OnLongClickListener {
    private FileManagerLayout layout;

    /**
     * @param layout the file manager layout
     */
    MenuLongClickListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onLongClick(View v) {
        FileManagerLayout.showTip(this.layout);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
