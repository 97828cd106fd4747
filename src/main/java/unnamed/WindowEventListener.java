package unnamed;

/**
 * Listener of window events (EventCenter), of refreshes (SegmentedBar) and of release. Each
 * implementer overrides the methods of its own role; one it does not take throws
 * UnsupportedOperationException.
 */
public interface WindowEventListener {
    public default void onEvent(WindowEvent we) {
        throw new UnsupportedOperationException("onEvent");
    }

    public default void onRefresh() {
        throw new UnsupportedOperationException("onRefresh");
    }

    public default void release() {
        throw new UnsupportedOperationException("release");
    }
}
