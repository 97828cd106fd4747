package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A local file or folder over java.io.File, opened by path or by a "file://" URL. Streams opened
 * through it are closed with it.
 */
public final class LocalFile {
    private File file;
    private InputStream input = null;
    private OutputStream output = null;

    private LocalFile(String path) {
        if (path.startsWith("file://")) {
            // a URL: "my%20page.uhtml" is the file "my page.uhtml"
            path = android.net.Uri.decode(path.substring(7));
        }
        this.file = new File(path);
    }

    public static LocalFile open(String path) throws IOException {
        if (path == null) {
            throw new IOException("no path");
        }
        return new LocalFile(path);
    }

    public static LocalFile of(String path) throws IOException {
        return open(path);
    }

    /**
     * Puts suffix in front of the file name's extension: ("a.txt", "[1]") gives "a[1].txt"; a
     * name without extension gets it at the end.
     */
    public static String insertSuffix(String name, String suffix) {
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        // dot <= 0 covers a name with no dot and one like ".profile". dot < slash covers a dot in
        // a folder name, so "dir.v2/readme" gives "dir.v2/readme[1]".
        if (dot <= 0 || dot < slash) {
            return name + suffix;
        }
        return name.substring(0, dot) + suffix + name.substring(dot);
    }

    public final boolean exists() {
        return this.file.exists();
    }

    public final boolean isDirectory() {
        return this.file.isDirectory();
    }

    public final long length() {
        return this.file.length();
    }

    public final void mkdirs() throws IOException {
        // mkdirs returns false when the folder already exists, so isDirectory accepts that case.
        if (!this.file.mkdirs() && !this.file.isDirectory()) {
            throw new IOException("mkdirs " + this.file.getPath());
        }
    }

    public final void create() throws IOException {
        // createNewFile returns false when the file already exists, which counts as a failure
        // here.
        if (!this.file.createNewFile()) {
            throw new IOException("create " + this.file.getPath());
        }
    }

    public final void delete() throws IOException {
        // delete returns false for a missing file or a folder that is not empty.
        if (!this.file.delete()) {
            throw new IOException("delete " + this.file.getPath());
        }
    }

    public final InputStream openInputStream() throws IOException {
        this.input = new FileInputStream(this.file);
        return this.input;
    }

    public final InputStream openStream() throws IOException {
        return openInputStream();
    }

    public final OutputStream openOutputStream() throws IOException {
        // FileOutputStream creates the file if missing and empties an existing one.
        this.output = new FileOutputStream(this.file);
        return this.output;
    }

    public final boolean isClosed() {
        return this.file == null;
    }

    public final void close() throws IOException {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.output != null) {
                this.output.close();
            }
        } finally {
            // Cleared in finally, so the object counts as closed even when a close throws.
            this.input = null;
            this.output = null;
            this.file = null;
        }
    }
}
