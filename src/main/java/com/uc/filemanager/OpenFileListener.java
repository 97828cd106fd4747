package com.uc.filemanager;

import android.content.DialogInterface;

import com.uc.plugin.PluginInstaller;

/**
 * Listener that hands the specified path to the plugin installer.
 */
final class OpenFileListener implements DialogInterface.OnClickListener {
    private FileManagerLayout layout;
    private String path;

    /**
     * @param layout the file manager layout
     * @param path the specified path
     */
    OpenFileListener(FileManagerLayout layout, String path) {
        this.layout = layout;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Hands the stored path unchanged to PluginInstaller with the layout's context, then
        // closes the dialog.
        PluginInstaller.installPackage(this.layout.getContext(), this.path);
        dialog.dismiss();
    }
}
