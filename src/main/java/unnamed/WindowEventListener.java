package unnamed;

/**
 * Implementers receive window events and must provide release.
 */
public interface WindowEventListener {
    public void onEvent(WindowEvent we);

    public void release();
}
