/*
 * Static file helpers that rename, copy, delete, create, measure, read and write files and
 * directories, most of them reporting the outcome as a small byte code where 0 means success, and
 * others returning a boolean, a size or the data read. The recursive operations (size, copy,
 * delete) walk a tree by calling themselves on each child of a directory. Every copy goes through
 * copyFile, and saveBytes combines createFile, writeBytes, deletePath and a rename so that the
 * destination name is only replaced after the new bytes are written and synced.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.uc.bordcast.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作的相关函数
 */
public final class FileUtils {

    static {
        String[] invalidChars = { "/", "\\", "?", "*",
                ":", "<", ">", "|", "\"" };
    }

    /**
     * The new name is joined to the parent with "/", so it names a sibling in the same directory.
     * Returns 1 for a null or missing file, 2 if the sibling already exists, 5 if the rename
     * fails, and 0 on success, after which the modification time is set to now.
     */
    public static byte renameInDir(File file, String newName) {
        if (file == null || !file.exists()) {
            return 1;
        } else {
            String parentPath = file.getParent();
            File newFile = new File(parentPath + "/" + newName);
            if (newFile.exists()) {
                return 2;
            }
            if (file.renameTo(newFile)) {
                newFile.setLastModified(System.currentTimeMillis());
                return 0;
            } else {
                return 5;
            }
        }
    }

    /**
     * Returns 8 if either path is null or empty, 1 if the source is missing, then 0 or 5 depending
     * on whether File.renameTo succeeded.
     */
    public static byte renamePath(String src, String des) {
        if (StringUtil.isEmpty(src) || StringUtil.isEmpty(des)) {
            return 8;
        }
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return 1;
        }

        boolean success = srcFile.renameTo(new File(des));
        return success ? (byte) 0 : (byte) 5;
    }

    /**
     * Total length in bytes, summed recursively over every file under a directory; a null or
     * missing file, or a directory whose listing fails, counts as 0.
     */
    public static float getSize(final File f) {
        float size = 0;
        if (f == null || !f.exists()) {
            return size;
        }

        if (f.isDirectory()) {
            float tmpSize = 0;
            if (f.listFiles() != null) {
                final File[] contents = f.listFiles();
                for (final File c : contents) {
                    tmpSize += getSize(c);
                }
                size += tmpSize;
            }
        } else {
            size += f.length();
        }
        return size;
    }

    /**
     * With keep false any existing file is deleted first, so the caller gets a freshly created
     * empty file. Missing parent directories are created, and any exception is swallowed, so the
     * returned File may not exist.
     */
    public static File createFile(String path, boolean keep) {
        File file = new File(path);

        if (!keep && file.exists()) {
            file.delete();
        }

        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } catch (Exception ex) {
            }
        }

        return file;
    }

    /**
     * Streams the source into the destination through an 8192-byte buffer. If the destination
     * cannot be opened, the already opened input is closed before the exception is rethrown.
     */
    private static final void copyFile(File sourceFile, File destFile)
            throws IOException {
        FileInputStream in = new FileInputStream(sourceFile);
        BufferedInputStream inBuff = new BufferedInputStream(in);

        FileOutputStream output;
        try {
            output = new FileOutputStream(destFile);
        } catch (IOException e) {
            inBuff.close();
            throw e;
        }
        BufferedOutputStream outBuff = new BufferedOutputStream(output);

        int bufferLen = 8192;
        byte[] b = new byte[bufferLen];
        int len = 0;
        try {
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
        } finally {
            // The nested finally makes the streams close even when flush throws.
            try {
                outBuff.flush();
            } finally {
                inBuff.close();
                in.close();
                outBuff.close();
                output.close();
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the first len bytes of data, replacing the file's contents, and returns false on any
     * exception.
     */
    private static boolean writeBytes(File file, byte[] data, int len) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data, 0, len);
            out.flush();
            // Syncing the descriptor forces the bytes to storage before saveBytes renames the file
            // into place.
            FileDescriptor fd = out.getFD();
            if (fd != null) {
                fd.sync();
            }
        } catch (Exception e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
        return true;
    }

    /**
     * False for a null or empty path and for any exception thrown while checking.
     */
    public static boolean exists2(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            try {
                result = new File(path).exists();
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * Writes to a temporary file, then swaps it in under the final name. Folder and name are
     * concatenated directly, so folder must end with a separator for the files to land inside it.
     */
    public static boolean saveBytes(String folder, String name, byte[] data) {
        if (data == null) {
            return false;
        }
        int len = data.length;
        if (ToolbarScrollController.isEmpty(folder)
                || ToolbarScrollController.isEmpty(name) || data == null) {
            return false;
        }

        // The millisecond prefix makes the temporary name differ from the final name, e.g.
        // "1700000000000data.bin" next to "data.bin".
        String tmpName = System.currentTimeMillis() + name;
        File tmpFile = createFile(folder + tmpName, false);
        if (writeBytes(tmpFile, data, len)) {
            String newName = folder + name;
            // Clears the old target so the rename can succeed; a false result when no target
            // exists is ignored.
            deletePath(newName);
            return tmpFile.renameTo(new File(newName));
        }

        return false;
    }

    /**
     * Returns 7 for a null or missing file, 0 only when every child and the file itself were
     * deleted, and 6 otherwise. For example, if all children are removed but the directory's own
     * delete fails, the self result is 7 and the children result is 0; they differ, so 6 is kept.
     */
    public static byte deletePathQuietly(File file) {
        byte result = 6;
        byte deleteSelfResult = 0;
        if (file != null && file.exists()) {
            byte deleteChildrenResult = 0;
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File childFile : children) {
                        // Any child result other than 0 marks the whole subtree as 6.
                        if (deleteChildrenResult != deletePathQuietly(childFile)) {
                            deleteChildrenResult = 6;
                        }
                    }
                }
            }

            if (!file.delete()) {
                deleteSelfResult = 7;
            }
            if (deleteSelfResult == deleteChildrenResult) {
                result = deleteSelfResult;
            }
        } else {
            result = 7;
        }

        return result;
    }

    /**
     * Returns 1 for a missing source and 7 if it is not writable. When the source already sits at
     * the target path nothing is copied and 0 is returned.
     */
    public static byte copyToDir(File sourceFile, String basePath) {
        byte result = 0;
        if (sourceFile == null || !sourceFile.exists()) {
            return 1;
        }

        if (!sourceFile.canWrite()) {
            return 7;
        }

        String toFilePath = basePath + "/" + sourceFile.getName();
        if (!sourceFile.getAbsolutePath().equals(toFilePath)) {
            if (sourceFile.isDirectory()) {// 是文件夹
                File toFile = new File(basePath + "/" + sourceFile.getName());
                if (!toFile.exists()) {
                    toFile.mkdir();
                    File[] children = sourceFile.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            // Results from the children are ignored, so a failed nested copy still
                            // leaves this call returning 0.
                            copyToDir(child, toFilePath);
                        }
                    }
                } else {
                    // An existing destination directory is not merged into; the call stops with 2.
                    return 2;
                }
            } else {// 是文件
                File sameFile = new File(basePath + "/" + sourceFile.getName());
                if (sameFile.exists()) {
                    return 2;
                } else {
                    try {
                        copyFile(sourceFile, sameFile);
                    } catch (IOException ioe) {
                        return 5;
                    }
                }
            }
        }
        return result;
    }

    public static String getExternalStorageDir() {
        return android.os.Environment.getExternalStorageDirectory().toString();
    }

    /**
     * 删除文件
     * 
     * @return <code>true</code> if the file was deleted
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File toDelete = new File(path);
            if (toDelete.exists()) {
                result = toDelete.delete();
            }
        }

        return result;
    }

    /**
     * Unlike copyToDir, an existing file at the target is deleted and replaced. For a directory,
     * the target directory is reused or created, but its children go through copyToDir, so
     * children that already exist there are left untouched.
     */
    public static byte copyOverwrite(File sourceFile, String basePath) {
        byte result = 0;
        if (sourceFile == null || !sourceFile.exists()) {
            return 1;
        }

        if (sourceFile.isDirectory()) {
            File newDir = new File(basePath + "/" + sourceFile.getName());
            if (!newDir.exists()) {
                newDir.mkdir();
            }
            String childrenBasePath = basePath + "/" + sourceFile.getName();
            File[] children = sourceFile.listFiles();
            if (children != null) {
                for (File file : children) {
                    copyToDir(file, childrenBasePath);
                }
            }
        } else {
            File otherFile = new File(basePath + "/" + sourceFile.getName());
            if (otherFile.exists()) {
                FileUtils.deletePathQuietly(otherFile);
            }
            try {
                copyFile(sourceFile, otherFile);
            } catch (IOException ioe) {
                return 5;
            }
        }
        return result;
    }

    /**
     * mkdir creates only the last path component, so the result is 5 when the parent is missing;
     * makeDirs below creates the parents too.
     */
    public static byte createDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return 2;
        }

        boolean result = dir.mkdir();
        return result ? (byte) 0 : (byte) 5;
    }

    /**
     * Free bytes on external storage, computed as available blocks times block size, e.g. 1000
     * blocks of 4096 bytes gives 4096000. Returns -1 when the storage is not mounted or any
     * Throwable occurs.
     */
    public static long getAvailableSpace() {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                StatFs stat = new StatFs(Environment
                        .getExternalStorageDirectory().getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return availableBlocks * blockSize;
            }
        } catch (Throwable ignore) {
        }

        return -1;
    }

    /**
     * Deletes children depth-first and stops at the first failure, returning false with the
     * remaining entries left in place.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteRecursive(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    /**
     * Copies sourceFile into toDir; while the target name is taken, a
     * "(n)" counter is put before the extension.
     */
    public static byte copyWithUniqueName(File sourceFile, String toDir) {
        byte result = 0;
        if (sourceFile == null || !sourceFile.exists()) {
            return 1;
        }
        String dstPath = toDir + "/" + sourceFile.getName();
        File file = new File(dstPath);
        if (file.exists()) {
            String fileName = sourceFile.getName();
            String suffix = "";
            String prefixName = "";
            // The split is at the last dot, so "a.tar.gz" gives prefix "a.tar" and suffix ".gz",
            // and candidates read "a.tar(1).gz", "a.tar(2).gz" and so on.
            if (-1 != fileName.lastIndexOf('.')) {
                suffix = fileName.substring(fileName.lastIndexOf('.'));
                prefixName = fileName.substring(0, fileName.lastIndexOf('.'));
            } else {
                // Without a dot the whole name becomes the suffix, so "readme" yields "(1)readme".
                prefixName = "";
                suffix = fileName;
            }

            int i = 1;
            StringBuffer buffer = new StringBuffer();
            while (file.exists()) {
                buffer.delete(0, buffer.length());
                buffer.append(toDir).append("/").append(prefixName).append("(")
                        .append(i).append(")").append(suffix);
                String newFilePath = buffer.toString();
                file = new File(newFilePath);
                i++;
            }
        }

        // Returns 3 if the target directory cannot be made and 4 if a file copy fails; the
        // children's own results are ignored.
        if (sourceFile.isDirectory()) {
            boolean mkDir = file.mkdir();
            if (!mkDir) {
                return 3;
            }
            if (sourceFile.listFiles() != null) {
                File[] children = sourceFile.listFiles();
                for (File child : children) {
                    copyWithUniqueName(child, file.getPath());
                }
            }
        } else {
            try {
                copyFile(sourceFile, file);
            } catch (Exception ioe) {
                result = 4;
            }
        }

        return result;
    }

    public static byte makeDirs(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return 2;
        }

        boolean result = dir.mkdirs();
        return result ? (byte) 0 : (byte) 5;
    }

    /**
     * Returns null when the file is missing or reading throws; closeQuietly is reached with a null
     * stream in the missing case.
     */
    private static byte[] readBytes(File file) {
        byte[] result = null;
        FileInputStream in = null;
        try {
            if (file.exists()) {
                in = new FileInputStream(file);
                result = StreamUtils.readBytes(in);
            }
        } catch (Exception e) {
        } finally {
            StreamUtils.closeQuietly(in);
        }
        return result;
    }

    /**
     * A null or empty path gives null without touching the file system.
     */
    public static byte[] readFileBytes(String path) {
        return ToolbarScrollController.isEmpty(path) ? null : readBytes(new File(path));
    }

    /**
     * Deletes the tree depth-first and stops at the first child that cannot be deleted. If a
     * directory cannot be listed, only deleting the directory itself is tried.
     */
    private static boolean deleteDirectory(final File path) {
        if (path.isDirectory()) {
            final File[] children = path.listFiles();
            if (children == null) {
                return path.delete();
            }
            for (final File child : children) {
                if (!deleteDirectory(child)) {
                    return false;
                }
            }
        }

        return path.delete();
    }

    public static boolean deletePath(String path) {
        return deleteDirectory(new File(path));
    }
}
