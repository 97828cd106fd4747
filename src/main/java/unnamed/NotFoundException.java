package unnamed;

/**
 * Thrown when nothing could be found: no reader decoded the image, or no stream could be opened.
 * Like other "not found" signals it carries no stack trace, so one shared instance serves.
 */
public final class NotFoundException extends Exception {
    private static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException() {
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }

    public static NotFoundException a() {
        return INSTANCE;
    }
}
