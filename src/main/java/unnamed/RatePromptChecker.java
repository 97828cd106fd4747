package unnamed;

/**
 * State of the software-update prompt: how often and where the server says to look for a new
 * version, and when the user was last asked. RequestBuilder fills the server values from the
 * params it receives; UserHistoryManager restores the rest from the old-format user data.
 */
public final class RatePromptChecker {
	/** "soft_update_interval" from the server. */
	public static int updateInterval;
	/** "soft_update_url" from the server. */
	public static String updateUrl;
	/** Days between two update prompts. */
	public static long intervalDays;
	/** When the user was last asked, in milliseconds since the epoch. */
	public static long lastPromptTime;
	/** Key of the update configuration the last prompt was for. */
	public static String configKey;

	private RatePromptChecker() {
	}
}
