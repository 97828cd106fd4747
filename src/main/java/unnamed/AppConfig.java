package unnamed;

/**
 * Values the whole program reads: the client version (written into settings, stats and the
 * device template), the vendor page type the loader accepts, the default home page and whether
 * stored settings must be rebuilt because they came from an older or broken layout.
 */
public final class AppConfig {
	/** Same as the manifest's versionName. */
	public static String appVersion = "1.0";
	public static String versionName = appVersion;
	public static String version = appVersion;
	/** Sub-type of the vendor page format named in the Accept header. */
	public static String vendorSubType = "page";
	public static String defaultHomeUrl = "";
	/** Set while reading legacy settings whose version or serial is too old or invalid. */
	public static boolean resetRequired = false;

	private AppConfig() {
	}
}
