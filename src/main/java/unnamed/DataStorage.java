package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte blobs by key and sub-key, one file each at &lt;path&gt;/&lt;key&gt;/&lt;sub&gt; under the
 * directory the options name. A write goes to a temporary file first, so a failed write leaves the
 * previous blob in place.
 */
public final class DataStorage {
    private final StoreOptions options;

    public DataStorage(StoreOptions options) {
        this.options = options;
    }

    private File fileOf(String key, String sub) {
        return new File(new File(options.path, key), sub);
    }

    /** Stores data; false when it could not be written. */
    public final boolean write(String key, String sub, byte[] data) {
        if (options.path == null || data == null) {
            return false;
        }
        File file = fileOf(key, sub);
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(dir, sub + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(data);
            if (options.syncWrites) {
                out.getFD().sync();
            }
            out.close();
            out = null;
            if (temp.renameTo(file)) {
                return true;
            }
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        temp.delete();
        return false;
    }

    /** The stored data, or null when there is none or it cannot be read. */
    public final byte[] read(String key, String sub) {
        if (options.path == null) {
            return null;
        }
        File file = fileOf(key, sub);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream((int) file.length());
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
