package com.uc.filemanager;

import java.io.File;

import unnamed.FileOpener;

/**
 * Raw Comparable: compareTo casts its argument, so comparing against anything but a FileItem
 * throws ClassCastException.
 */
public final class FileItem implements Comparable {
    /**
     * A placeholder for the item in the head of the list.
     */
    public static final FileItem PLACEHOLDER = new FileItem();

    /**
     * The file or directory represented by this item.
     */
    File file;

    /**
     * Whether this item has been selected.
     */
    boolean selected = false;

    /**
     * Type of this file as reported by FileOpener, or -2 for the placeholder.
     */
    int type;

    /**
     * The order of the items is based on the "sort key". See the compareTo() 
     * method for details.
     */
    private int sortKey;

    /**
     * Construct an item that represents a non-file entry, used as the
     * placeholder in the head of the list.
     */
    public FileItem() {
        this.file = null;
        this.type = -2;
        this.sortKey = 0;
    }

    /**
     * Create an item represents the specifiled file.
     * 
     * @param file The specified file.
     */
    public FileItem(final File file) {
        this.file = file;
        this.type = FileOpener.getMediaType(file.getName());
        if (file.isDirectory()) {
            // 14 << 20 is 0xE00000, one step of 1 << 20 below files. Directories therefore sort
            // first while type stays well inside that gap.
            this.sortKey = 14 << 20;//0xE00000;
        } else {
            this.sortKey = 15 << 20;//0xF00000;
        }
        // For example, a directory of type 3 gets key 0xE00003.
        this.sortKey += this.type;
    }

    /**
     * Select this item.
     */
    public final void select() {
        this.selected = true;
    }

    /**
     * Get the file represented by this item.
     * @return The file represented by this item.
     */
    public final File getFile() {
        return this.file;
    }

    /**
     * Get the type of the file represented by this item.
     * @return The type of the file represented by this item.
     */
    public final int getType() {
        return this.type;
    }

    /**
     * Compare this item with other one. The sort key is a base value
     * (0xE00000 for a directory, 0xF00000 for a file) plus the file type.
     * 
     * If two items has the same sort key, we can only order them by file name,
     * ignoring case.
     * 
     * @param otherObject The object to be compared to.
     * @return The difference of the sort keys, or the result of the name
     *         comparison if the keys are equal.
     */
    @Override
    public final int compareTo(final Object otherObject) {
        FileItem other = (FileItem) otherObject;  
        int ret = this.sortKey - other.sortKey;
        if (ret == 0) {
            // Only items with equal keys reach this point, and both must have a non-null file.
            ret = this.file.getName().compareToIgnoreCase(other.file.getName());
        }
        return ret;
    }
}
