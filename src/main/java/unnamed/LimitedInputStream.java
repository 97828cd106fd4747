/*
 * Caps how many bytes may be read from a wrapped stream once setLimit has been called. Each read
 * shrinks its request to the remaining allowance. When the allowance reaches zero, reads throw
 * EOFException instead of returning -1.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {
    private InputStream is = null;
    /**
     * -1 before any limit is set, so requests pass through at full size.
     */
    private int rest = -1;

    public LimitedInputStream(InputStream paramInputStream) {
        this.is = paramInputStream;
    }

    /**
     * Rejects a non-positive limit with false and leaves the current allowance unchanged.
     */
    public final boolean setLimit(int paramInt) {
        boolean bool = false;
        if (paramInt > 0) {
            this.rest = paramInt;
            bool = true;
        }
        return bool;
    }

    @Override
    public final int read() throws IOException {
        if (this.rest == 0)
            throw new EOFException();
        int i = this.is.read();
        this.rest -= 1;
        return i;
    }

    @Override
    public final int read(byte[] paramArrayOfByte) throws IOException {
        if (this.rest == 0)
            throw new EOFException();
        // Example: rest 10 and a 64-byte array asks the source for at most 10 bytes.
        int i = this.is.read(paramArrayOfByte, 0, this.rest == -1 ? paramArrayOfByte.length : Math.min(this.rest, paramArrayOfByte.length));
        this.rest -= i;
        return i;
    }

    @Override
    public final int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException {
        if (this.rest == 0)
            throw new EOFException();
        // Same capping for the ranged form. Example: rest 10 and length 4 reads up to 4 bytes,
        // leaving 6.
        int i = this.rest == -1 ? paramInt2 : Math.min(this.rest, paramInt2);
        int j = this.is.read(paramArrayOfByte, paramInt1, i);
        this.rest -= j;
        return j;
    }
}
