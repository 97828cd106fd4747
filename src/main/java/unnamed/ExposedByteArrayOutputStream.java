/*
 * Growable byte sink whose getBuffer hands out the internal array itself, so readers must stop at
 * the stream's size. Both write methods grow through growBuffer. They double the capacity, or grow
 * to exactly the needed size when doubling is not enough.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    /**
     * Tries the requested size first. If that allocation fails, it retries with only 1024 bytes
     * more than the current array, and throws OutOfMemoryError when even that cannot hold paramInt
     * bytes. Only the first count bytes are copied over.
     */
    private void growBuffer(int paramInt) {
        byte[] localObject;
        try {
            localObject = new byte[paramInt];
        } catch (OutOfMemoryError localOutOfMemoryError) {
            // fall back to a minimal growth step
            localObject = new byte[this.buf.length + 1024];
        }
        if (paramInt <= localObject.length) {
            System.arraycopy(this.buf, 0, localObject, 0, this.count);
            this.buf = localObject;
        } else {
            throw new OutOfMemoryError();
        }
    }

    /**
     * Bytes at positions count and beyond are not written data.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }

    @Override
    public final void write(int paramInt) {
        if (this.count + 1 > this.buf.length) {
            int i = this.buf.length << 1;
            // Example: a full 32-byte array grows to 64.
            growBuffer(i < this.count + 1 ? this.count + 1 : i);
        }
        this.buf[this.count] = ((byte) paramInt);
        this.count += 1;
    }


    @Override
    public final void write(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
        // The last test catches the int sum of offset and length wrapping negative.
        if ((paramInt1 < 0) || (paramInt1 > paramArrayOfByte.length) || (paramInt2 < 0) || (paramInt1 + paramInt2 > paramArrayOfByte.length) || (paramInt1 + paramInt2 < 0))
            throw new IndexOutOfBoundsException();
        if (paramInt2 == 0)
            return;
        if (this.count + paramInt2 > this.buf.length) {
            int i = this.buf.length << 1;
            // Example: a 32-byte array holding 20 bytes, writing 100 more. Doubling gives 64,
            // which is below 120, so it grows to exactly 120.
            growBuffer(i < this.count + paramInt2 ? this.count + paramInt2 : i);
        }
        System.arraycopy(paramArrayOfByte, paramInt1, this.buf, this.count, paramInt2);
        this.count += paramInt2;
    }
}
