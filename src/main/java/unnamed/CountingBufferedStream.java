/*
 * Wraps a source InputStream in one of three modes and tallies the bytes pulled from the source
 * into element 0 of the caller-supplied counts array. The two-argument constructor sets flag to 1.
 * That is a byte-limit mode with no buffer. Otherwise bit 1 of count_flag chooses between
 * refilling a 1024-byte buffer and passing reads straight through. On close, if StringUtil.hasFlag
 * reports flag 2 of count_flag, the tally is added once to BrowserController.totalReadBytes before
 * the source is closed.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class CountingBufferedStream extends InputStream {
    private static int BUFFER_SIZE = 1024;
    /**
     * 1 selects limit mode. In that mode count is the number of bytes still allowed, not a buffer
     * fill level.
     */
    private byte flag = 0;
    /**
     * In buffered mode, the number of unread bytes left in buf starting at offset. In limit mode,
     * the remaining allowance.
     */
    public int count = 0;
    private int offset = 0;
    private byte[] buf = null;
    private InputStream is = null;
    /**
     * Bit value 1 turns on buffered reading, and flag 2 requests the one-time report to
     * BrowserController.totalReadBytes in close. Starts as 1.
     */
    public byte count_flag = 1;
    /**
     * Set by the caller after construction; while it is null, nothing is tallied. Element 0 gets
     * each byte count read from the source. Buffered bytes are tallied once, at refill, and not
     * again when copied out.
     */
    public int[] counts = null;

    public CountingBufferedStream(InputStream paramInputStream) {
        this.count = 0;
        this.buf = new byte[BUFFER_SIZE];
        this.is = paramInputStream;
    }

    /**
     * Leaves buf null. Limit mode never touches the buffer.
     */
    public CountingBufferedStream(InputStream paramInputStream, int paramInt) {
        this.count = paramInt;
        this.is = paramInputStream;
        this.flag = 1;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        // Clearing flag 2 after adding means a repeated close adds nothing more. counts[0] itself
        // is not reset.
        if ((StringUtil.hasFlag(this.count_flag, 2)) && (this.counts != null) && (this.counts[0] > 0)) {
            BrowserController.totalReadBytes += this.counts[0];
            this.count_flag = ((byte) StringUtil.clearFlag(this.count_flag, 2));
        }
        if (this.is != null) {
            this.is.close();
        }
        this.buf = null;
        this.is = null;
    }

    @Override
    public final int read() throws IOException {
        int i;
        // Limit mode signals exhaustion with EOFException rather than -1.
        if (this.flag == 1) {
            if (this.count <= 0)
                throw new EOFException();
            this.count -= 1;
            i = this.is.read();
        } else if (this.count_flag != (this.count_flag | 0x1)) {
            if (this.counts != null)
                this.counts[0] += 1;
            i = this.is.read();
        } else {
            // Refills only when the buffer is empty. A negative result from the source marks end
            // of stream and returns -1 without touching the tally.
            if (this.count <= 0) {
                this.offset = 0;
                this.count = this.is.read(this.buf, 0, this.buf.length);
                if ((this.count > 0) && (this.counts != null)) {
                    int[] arrayOfInt2 = this.counts;
                    arrayOfInt2[0] += this.count;
                }
                if (this.count < 0)
                    return -1;
            }
            this.count -= 1;
            // Masks to 0..255 so a 0xFF byte comes back as 255, not as -1, which callers would
            // take as end of stream.
            i = this.buf[(this.offset++)] & 0xFF;
        }
        return i;
    }

    @Override
    public final int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException {
        int k;
        int m;
        if (this.flag == 1) {
            // Limit mode passes the request through unchanged and subtracts however many bytes the
            // source returned.
            k = this.is.read(paramArrayOfByte, paramInt1, paramInt2);
            this.count -= k;
        } else {
            if (StringUtil.hasFlag(this.count_flag, 1)) {
                k = 0;
                // Serves leftover buffered bytes first. Example: with 300 left and 500 asked, it
                // copies 300, then fetches the other 200 straight into the caller's array below.
                if (this.count > 0) {
                    m = Math.min(this.count, paramInt2);
                    System.arraycopy(this.buf, this.offset, paramArrayOfByte, paramInt1, m);
                    this.count -= m;
                    this.offset += m;
                    paramInt1 += m;
                    paramInt2 -= m;
                    k += m;
                }
                // Keeps reading until the request is filled. On end of stream it returns what was
                // copied so far, or -1 only if nothing was.
                while (paramInt2 > 0) {
                    m = this.is.read(paramArrayOfByte, paramInt1, paramInt2);
                    if (m < 0) {
                        if (k == 0)
                            k = -1;
                        return k;
                    }
                    if (this.counts != null)
                        this.counts[0] += m;
                    paramInt1 += m;
                    k += m;
                    paramInt2 -= m;
                }
            } else {
                // Pass-through mode makes a single read, tallied only when it returns more than
                // zero.
                k = this.is.read(paramArrayOfByte, paramInt1, paramInt2);
                if ((k > 0) && (this.counts != null)) {
                    int[] arrayOfInt = this.counts;
                    arrayOfInt[0] += k;
                }
            }
        }
        return k;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }
}
