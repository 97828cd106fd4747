package unnamed;

import java.io.Serializable;

/**
 * A decoded barcode, handed from the scanner to the browser as the "BARCODE_SCAN_RESULT" extra.
 * The type (1-based) tells which kind of content it holds and so which subclass it is.
 */
public abstract class InterfaceVersion implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int type;

    protected InterfaceVersion(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
