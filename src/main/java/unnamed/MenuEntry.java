package unnamed;

/**
 * Menu entry: label and code.
 */
public final class MenuEntry {
	public final String label;
	public final int code;
	public final int flags;

	/* Constructor */
	public MenuEntry(int c, String s) {
		this.label = s;
		this.code = c;
		// Two-argument entries always have flags 0.
		this.flags = 0;
	}

	/* Constructor; the byte argument only selects this variant */
	public MenuEntry(int c, String s, byte value) {
		this.label = s;
		this.code = c;
		// Fixed at 462848 (7 * 65536 + 4096), whatever the byte is.
		this.flags = 462848;
	}
}
