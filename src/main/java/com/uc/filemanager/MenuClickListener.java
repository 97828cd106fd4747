package com.uc.filemanager;

import android.view.View;

import com.uc.platform.DeviceUtils;

import unnamed.StatCollector;

/**
 * Click listener that shows the new-folder dialog.
 */
final class MenuClickListener implements View.OnClickListener {
    private FileManagerLayout layout;

    /**
     * @param layout the file manager layout
     */
    MenuClickListener(FileManagerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        StatCollector.recordSecondary("fm02");
        FileManagerLayout.createNewFolderDialog(this.layout, this.layout.getContext()).show();
        // On SDK 11 or lower, message 4 toggles the soft keyboard 300 ms after the menu is shown.
        if (DeviceUtils.getSdkInt() <= 11) {
            // toggle the soft keyboard shortly after showing the menu
            this.layout.refreshHandler.sendEmptyMessageDelayed(4, 300);
        }
    }
}
