package unnamed;

/**
 * Tells whether this run is the first of a newly installed or updated version, so that start-up
 * syncs its cached data before showing it.
 */
public final class VersionChecker {
	private VersionChecker() {
	}

	/**
	 * storedVersion is the client version kept in the settings. SettingsManager.init() has already
	 * compared it with AppConfig.appVersion (and then stored the current one), so its state is
	 * asked as well: only a run whose stored version matched counts as not new.
	 */
	public static boolean isNewVersion(String storedVersion) {
		if (storedVersion == null || !storedVersion.equals(AppConfig.appVersion)) {
			return true;
		}
		return !SettingsManager.getInstance().isActiveState();
	}
}
