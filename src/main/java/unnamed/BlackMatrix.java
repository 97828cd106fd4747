package unnamed;

import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayInputStream;

/**
 * The black-and-white image a barcode reader works on, as a StreamHolder gives it. As a stream it
 * reads as a binary PBM image (P4: one bit per pixel, rows padded to whole bytes, 1 = black).
 */
public final class BlackMatrix implements InputSource {
    private final BitMatrix matrix;

    public BlackMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public final BitMatrix getMatrix() {
        return matrix;
    }

    @Override
    public final InputStream openInput() {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = ("P4\n" + width + " " + height + "\n").getBytes();
        out.write(header, 0, header.length);
        int rowBytes = (width + 7) / 8;
        for (int y = 0; y < height; y++) {
            byte[] row = new byte[rowBytes];
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    row[x >> 3] |= (byte) (0x80 >> (x & 7));
                }
            }
            out.write(row, 0, rowBytes);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * A decoded image is read-only.
     */
    @Override
    public final OutputStream openOutput() {
        throw new UnsupportedOperationException("BlackMatrix is read-only");
    }
}
