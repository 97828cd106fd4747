/*
 * Adapts one File to the BrowserView2 operations: creating it as a file or a directory tree,
 * testing existence and directory-ness, deleting it, reporting its length and opening byte streams
 * on it. The path is fixed at construction. release drops the File, after which every other method
 * throws NullPointerException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件io
 */
public final class FileStorage implements BrowserView2
{
    private File file;

    FileStorage(final String path)
    {
        file = new File(path);
    }

    @Override
    public final void readBody() throws IOException {
        // Also throws when the file already exists, since createNewFile then returns false.
        if(!file.createNewFile()) {
            throw new IOException("Create File " + file.getName() + "  faile!");
        }
    }

    @Override
    public final void writeBody() throws IOException {
        // mkdirs returns false when the directory already exists, so a second call throws.
        if(!file.mkdirs()) {
            throw new IOException("mkdir faile!");
        }
    }

    @Override
    public final boolean isReady() {
        return file.exists();
    }

    @Override
    public final boolean isBusy() {
        return file.isDirectory();
    }

    @Override
    public final void closeStreams() throws IOException {
        if(!file.delete()) {
            throw new IOException("Delete Error！");
        }
    }

    @Override
    public final InputStream openInput() {
        try {
            return new FileInputStream(file);
        } catch (Throwable e) {
            // Rethrows FileNotFoundException unchecked because this override declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final OutputStream openOutput() {
        try {
            return new FileOutputStream(file);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final long getContentLength() {
        return file.length();
    }

    @Override
    public final void release() {
        file = null;
    }

    @Override
    public final DataInputStream openDataInputStream() throws FileNotFoundException {
        return new DataInputStream(new FileInputStream(file));
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
