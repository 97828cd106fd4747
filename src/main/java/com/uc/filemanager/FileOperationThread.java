/*
 * Copies a file in the background. It posts 0 to show progress, copies the file under the given
 * name through copyWithUniqueName, and posts 2 when that returns 4. It always posts 1 last, which
 * closes the progress dialog and reloads the list.
 */
package com.uc.filemanager;

import java.io.File;

import unnamed.FileUtils;

final class FileOperationThread extends Thread {
    private FileManagerLayout layout;
    private File file;
    private String name;

    public FileOperationThread(FileManagerLayout layout, File file, String name) {
        this.layout = layout;
        this.file = file;
        this.name = name;
    }

    @Override
    public final void run() {
        // sendMessage hands the work to the handler's thread, so this thread touches no UI itself.
        this.layout.refreshHandler.sendMessage(this.layout.refreshHandler.obtainMessage(0));
        if (4 == FileUtils.copyWithUniqueName(this.file, this.name)) {
            this.layout.refreshHandler.sendMessage(this.layout.refreshHandler.obtainMessage(2));
        }
        this.layout.refreshHandler.sendMessage(this.layout.refreshHandler.obtainMessage(1));
    }
}
