package unnamed;

/** The address names a protocol that no connection handles. */
public final class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
