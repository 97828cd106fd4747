package unnamed;

/**
 * Limits of the download list kept in the user data.
 */
public final class DownloadConfig {
	/** The old-format data writes the task count in one signed byte, so no more can be stored. */
	public static final int maxTaskCount = Byte.MAX_VALUE;

	private DownloadConfig() {
	}
}
