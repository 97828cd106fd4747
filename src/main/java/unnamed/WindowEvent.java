package unnamed;

/**
 * An event that EventCenter hands to the listeners registered for its type.
 */
public final class WindowEvent {
    public final int type;
    public final Object data;

    public WindowEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
