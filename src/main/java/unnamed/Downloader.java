/*
 * Copies either an in-memory page image or a local file into a caller-supplied output stream in
 * 10240-byte chunks. The copy stops early when the WapLoader stops running and reports progress
 * state to it at most about once a second. It always closes its own input side and leaves the
 * output stream to the caller.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Downloader extends CacheConfig {

	/**
	 * Any Throwable ends the copy silently, so a partial write is not reported to the caller.
	 */
	public static final void download(String path, OutputStream pageOutputStream, WapLoader downloader, PageData pageData,
			int j, int stackSize, boolean thisCommand) {
        LocalFile indexfile;
        byte rgb[];
        InputStream inputstream;
        indexfile = null;
        rgb = null;
        inputstream = null;
        ByteArrayInputStream bytearrayinputstream = null;
        int downloaded = 0;
        long lastUpdate = 0;
        try {
        if(thisCommand) {
        	// read from the page's in-memory image data
            if(pageData != null && pageData.images != null) {
                // The image index sits between a fixed 17-character prefix and ".jpeg". A path
                // whose first 17 characters are followed by "3.jpeg" selects images element 3, and
                // a non-numeric index is swallowed by the catch below.
                int i = Integer.parseInt(path.substring(17, path.indexOf(".jpeg")));
                rgb = (byte[])pageData.images.elementAt(i);
            }
            if(rgb != null) {
                bytearrayinputstream = new ByteArrayInputStream(rgb);
                inputstream = new DataInputStream(bytearrayinputstream);
            }
        } else {
        	// read from a local file
            indexfile = LocalFile.open(path);
            // A directory or a missing file leaves inputstream null, so nothing is written.
            if(!indexfile.isDirectory() && indexfile.exists())
                inputstream = indexfile.openInputStream();
        }
        if(inputstream != null) {
        	byte readBuf[] = new byte[10240];
            StringBuffer buf = new StringBuffer(
            		StringResources.getInstance().getString(559));
            // rgb is non-null here whenever thisCommand holds, because a null rgb leaves
            // inputstream null and skips this block.
            long totalSize = thisCommand ? rgb.length : indexfile.length();
            for(int read; (read = inputstream.read(readBuf)) != -1; ) {
                // Checked before each write, so once the loader stops, the chunk already read is
                // dropped and nothing more is written.
                if(!downloader.isRunning()) break;
                pageOutputStream.write(readBuf, 0, read);
                downloaded += read;
                long currTime = System.currentTimeMillis();
                // lastUpdate starts at 0, so the first chunk always triggers an update; later
                // updates come at most about once a second.
                if(currTime - lastUpdate > 1000) {
                	buf.setLength(StringResources.getInstance()
                			.getString(559).length());
                	if (stackSize > 1)
                		buf.append(" [").append(
                    			j + 1).append('/').append(stackSize).append("] ");
                	buf.append( StringUtil.formatSize((long) downloaded)).append('/').
                			append(StringUtil.formatSize(totalSize));
                	// Sets state 1 only while the loader still runs, so a stop that happens
                	// between the loop check and here is not overwritten.
                	if (downloader.isRunning())
                		downloader.setState(1);
                	lastUpdate = System.currentTimeMillis();
                }
            }
            StringUtil.collectGarbage();

        }
        } catch(Throwable throwable) {

        } finally {
	        // The file handle is closed only if it is still open, and any failure to close it is
	        // ignored.
	        StreamUtils.closeQuietly(inputstream);
	        StreamUtils.closeQuietly(bytearrayinputstream);
	        if(indexfile != null && !indexfile.isClosed())
	            try {
	                indexfile.close();
	            }
	            catch(IOException ioexception2) { }
        }
    }

    /**
     * Passes no controller to CacheConfig. download is static, so callers need no instance.
     */
    protected Downloader() {
        super(null);
    }

}
