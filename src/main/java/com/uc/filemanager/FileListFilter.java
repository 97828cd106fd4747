package com.uc.filemanager;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through every directory, and every file when the adapter has no type list. With a list
 * (for example {"mp3", "wav"}), a file passes only when its extension after the last '.' equals
 * one of the types, ignoring case.
 */
final class FileListFilter implements FileFilter {
    private FileListAdapter adapter;

    FileListFilter(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String[] types = this.adapter.tokens;
        if (types == null) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1);
        for (int i = 0; i < types.length; i++) {
            if (types[i] != null && ext.equalsIgnoreCase(types[i].trim())) {
                return true;
            }
        }
        return false;
    }
}
