package unnamed;

import com.google.zxing.common.BitMatrix;

/**
 * The black-and-white image a barcode reader works on, as a StreamHolder gives it.
 */
public final class BlackMatrix implements InputSource {
    private final BitMatrix matrix;

    public BlackMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public final BitMatrix getMatrix() {
        return matrix;
    }
}
