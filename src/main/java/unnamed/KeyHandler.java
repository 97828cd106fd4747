package unnamed;

/**
 * Takes the key releases of a view that hands its keys on; true when the key was used.
 */
public interface KeyHandler {
    public boolean consumeKey(int keyCode);
}
