package unnamed;

/**
 * Holds touches for the view while text selection owns them: while locked, the window does not
 * hand touch events on to its other handlers.
 */
public final class TouchLock {
	private static TouchLock instance;
	private int holds = 0;

	private TouchLock() {
	}

	public static synchronized TouchLock getInstance() {
		if (instance == null) {
			instance = new TouchLock();
		}
		return instance;
	}

	public final synchronized void lock() {
		this.holds++;
	}

	/* Releases one hold; the lock opens when every hold is released */
	public final synchronized void unlock() {
		if (this.holds > 0) {
			this.holds--;
		}
	}

	public final synchronized boolean isLocked() {
		return this.holds > 0 || BrowserSettingsHolder.getInstance().isSelecting();
	}
}
