package unnamed;

/**
 * The states a page load passes through, in order. ConstantIndexMap maps their ordinals onto the
 * case numbers of a switch over them.
 */
public enum StateKind {
	NONE, STARTED, CONNECTING, CONNECTED, RECEIVING, LAYING_OUT, FINISHED, STOPPED;

	public static StateKind[] all() {
		return values();
	}
}
