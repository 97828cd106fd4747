package unnamed;

/**
 * A reader found a barcode but could not read it (bad checksum, malformed content); the next
 * reader may still succeed.
 */
public class ReaderException extends Exception {
    private static final long serialVersionUID = 1L;

    public ReaderException(Throwable cause) {
        super(cause);
    }
}
