/*
 * Backs a list view with the contents of one directory: loadDirectory lists it through
 * FileListFilter, wraps each file in a FileItem and sorts them, and getView turns each entry into
 * a row with icon, name, date and size. Position 0 is always the shared FileItem placeholder, so
 * each real item sits at its array index plus one. Selection lives in each FileItem's flag.
 * refresh reloads currentDir, so it needs an earlier loadDirectory.
 */
package com.uc.filemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.browser.hi.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import unnamed.FileOpener;
import unnamed.StringResources;

public final class FileListAdapter extends BaseAdapter {
    public static final String SIZE_UNITS[] = {"byte", "KB", "MB", "GB"};
    private File currentDir;
    private FileItem items[];
    private RelativeLayout.LayoutParams folderParams = null;
    private RelativeLayout.LayoutParams fileParams = null;
    /**
     * Filled from the constructor's supportedType argument; stays null when none is given.
     */
    String[] tokens = null;

    /**
     * Number formatter for formatting file sizes.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.#");
    /**
     * Date formatter for formatting file's modify time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public FileListAdapter() {
        this(null);
    }

    public FileListAdapter(String supportedType) {
        super();
        if (supportedType != null) {
            // "mp3,ogg" becomes {"mp3","ogg"}; a value without a comma becomes a one-element
            // array, and the pieces are not trimmed.
            if (supportedType.indexOf(',') != -1) {
                tokens = supportedType.split(",");
            } else {
                tokens = new String[1];
                tokens[0]=supportedType;
            }
        }

        // Built once and shared by every row in getView; folder rows and the placeholder are
        // vertically centred, file rows are not.
        this.folderParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.folderParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.folderParams.leftMargin = 10;
        this.fileParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.fileParams.leftMargin = 10;
    }

    /**
     * Reload the current directory.
     */
    public final void refresh() {
        loadDirectory(this.currentDir);
    }
    
    /**
     * Re-new the current directory to the specified one.
     * 
     * @param dir The specified directory which will be loaded to the list view.
     */
    public final void loadDirectory(File dir) {
        this.currentDir = dir;
        // If dir is missing or not a directory, currentDir still changes but the old items stay
        // and no change is announced.
        if (this.currentDir.exists() && this.currentDir.isDirectory()) {
            FileListFilter filter = new FileListFilter(this);
            File files[] = this.currentDir.listFiles(filter);
            if (null != files && files.length > 0 ) {
                 this.items = new FileItem[files.length];
                 int index = 0;
                 for (File file : files) {
                     this.items[index++] = new FileItem(file);
                 }
                 // FileItem.compareTo puts directories (key 0xE00000 plus type) before files
                 // (0xF00000 plus type), then orders by type, then by name ignoring case.
                 Arrays.sort(this.items);
            } else {
                // A null or empty listing leaves an empty array, so only the placeholder row
                // remains.
                this.items = new FileItem[0];
                Arrays.sort(this.items);
            }
            super.notifyDataSetChanged();
        }
    }

    /**
     * Reset the selected items.
     * @return The number of the selected items.
     */
    public final int clearSelection() {
        int count = 0;
        // Before the first load items is null; the count is then 0 and no change is announced.
        if (this.items != null) {
            for (FileItem item : this.items) {
                if (item.selected) {
                    item.selected = false;
                    count++;
                }
            }
            super.notifyDataSetChanged();
        }
        return count;
    }
    
    /**
     * Get the directory that is now displaying.
     * @return The current directory.
     */
    public final File getDirectory() {
        return this.currentDir;
    }
    
    @Override
    public final int getCount() {
        // The extra 1 is the placeholder row: 5 files give a count of 6.
        return ((this.items == null) ? 0 : this.items.length) + 1;
    }

    @Override
    public final Object getItem(final int position) {
        if (0 == position) {
            return FileItem.PLACEHOLDER;
        }
        final int index = position - 1;
        // Out-of-range positions fall back to the placeholder rather than throwing.
        if ((this.items == null) || (index < 0) || (index >= this.items.length)) {
            return FileItem.PLACEHOLDER;
        } else {
            return this.items[index];
        }
    }

    @Override
    public final long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        final FileItem item = (FileItem) getItem(position);
        int iconType;
        String name;
        // Directories get one fixed icon, other real files the icon FileOpener picks from the
        // name, and the placeholder (type -2) another fixed icon.
        if (null != item.file && item.file.isDirectory()) {
            iconType = 10109;
        } else if (-2 != item.type) {
            iconType = FileOpener.getIconType(item.file.getName());
        } else {
            iconType = 10106;
        }
        if (-2 == item.type) {
            name = StringResources.getInstance().getString(28);
        } else {
            name = item.file.getName(); 
        }
        // A recycled row is reused only when it is a RelativeLayout; otherwise a new row is
        // inflated, which the cast below expects to be a FileListItemView.
        if (convertView == null || (!(convertView instanceof RelativeLayout))) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_list, parent, false);
        }
        
        FileListItemView fileItem = (FileListItemView)convertView;
        // The mark is set on every bind so a recycled row doesn't keep the mark of the item it
        // showed before.
        if (item.selected) {
            fileItem.setIsMark(true);
        } else {
            fileItem.setIsMark(false);
        }
        ImageView iconImg = (ImageView) convertView.findViewById(R.id.item_icon);
        TextView titleLabel = (TextView) convertView.findViewById(R.id.item_title);
        TextView descriptLabel = (TextView) convertView.findViewById(R.id.item_discript);
        titleLabel.setTextColor(StringResources.getInstance().getColor(30));
        descriptLabel.setTextColor(StringResources.getInstance().getColor(31));

        titleLabel.setText(name);
        iconImg.setImageDrawable(StringResources.getInstance().getDrawable(iconType)); 
        if (null != item.file && !item.file.isDirectory()) {
            int unit = 0;
            float len = (float)item.file.length();
            // Divides by 1024 until the value is at most 1024: 1,536,000 bytes gives 1500, then
            // 1.46484375 with unit 2, printed as "1.5 MB"; exactly 1024 bytes stays "1024 byte".
            while (len > 1024.0f) {
                len /= 1024.0f;
                unit++;
            }
            // "Last modified time" and "file size"
            StringBuffer buf = new StringBuffer();
            buf.append(dateFormat.format(new Date(item.file.lastModified())))
                .append('\t')
                .append(sizeFormat.format(len))
                .append(" ")
                .append(SIZE_UNITS[unit]);
            descriptLabel.setText(buf.toString());
        } else {
            // Directories and the placeholder show no description, which also clears text left
            // from a recycled row.
            descriptLabel.setText(null);
        }
        RelativeLayout.LayoutParams p = null;
        if ((null != item.file && item.file.isDirectory()) || -2 == item.type) {
            p = this.folderParams;
        } else {
            p = this.fileParams;
        }
        // The shared params get the RIGHT_OF rule again on every bind, which places the title to
        // the right of the icon.
        p.addRule(RelativeLayout.RIGHT_OF, iconImg.getId());
        titleLabel.setLayoutParams(p);
        return convertView;
    }
}
