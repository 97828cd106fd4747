package unnamed;

/** The address or a header could not be parsed. */
public final class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
