/*
 * Keeps one shared set of host and URL rule lists, loaded from a UserDataStore under the
 * "whitelist" key into a WhiteListTable. The user-agent items are parsed again into
 * StringListEntry objects, each pairing URL fragments with a filled-in template, and lookup
 * returns the template of the first entry that matches a URL. The other lists answer yes/no host
 * checks, each with its own matching style. reload replaces each list from UsDataManager when the
 * fetched list is non-empty, rebuilds the parsed entries and saves the table back.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

public final class UrlWhiteList {
	@SuppressWarnings({ "rawtypes" })
	private ArrayList entries;
	private UserDataStore config;
	private WhiteListTable rules;
	private static final String listKey = "whitelist";
	private static UrlWhiteList instance;

	private UrlWhiteList() {
		this.config = null;
		this.config = UserDataStore.createDefault();
		this.rules = new WhiteListTable();
		// The table must be filled before loadRules runs, because loadRules reads its user-agent
		// items.
		this.config.load(listKey, "list", this.rules);
		this.entries = new ArrayList();
		loadRules();
	}

	public static final UrlWhiteList getInstance() {
		if (instance == null) {
			instance = new UrlWhiteList();
		}
		return instance;
	}

	/**
	 * Compares against the host as given, so callers lowercase and trim it first. A leading "*"
	 * means a suffix match: "*.a.com" matches "b.a.com" because it ends with ".a.com", and matches
	 * the bare "a.com" through the second check. Without "*", the host must equal the pattern.
	 */
	private static boolean matchesDomain(String host, String pattern) {
		if (StringUtil.isEmpty(host) || StringUtil.isEmpty(pattern)) {
			return false;
		}
		String patternNorm = pattern.toLowerCase().trim();
		if (patternNorm.startsWith("*")) {
			if (host.endsWith(patternNorm.substring(1))) {
				return true;
			}
			if (patternNorm.startsWith("*.")) {
				return host.equals(patternNorm.substring(2));
			}
			return false;
		}
		return host.equals(patternNorm);
	}

	private static boolean hasEntries(String[] items) {
		return (items != null) && (items.length > 0);
	}

	// Entries have the form "host1;host2|template", where the template may contain
	// $deviceName$, $lang$ and $version$ placeholders.
	@SuppressWarnings("unchecked")
	private void loadRules() {
		try {
			ArrayList<WhiteListItem> whitelistItems = this.rules.getUserAgents();
			// Old entries are cleared only when stored items exist, so an empty table leaves the
			// entries parsed earlier in place.
			if (!whitelistItems.isEmpty()) {
				this.entries.clear();
			}
			for (WhiteListItem item : whitelistItems) {
				String line = item.getText();
				if (line.contains("|")) {
					// For example, "a.com;b.com|Agent $lang$" gives conditions {"a.com","b.com"}
					// and the template "Agent " followed by the language. Lines without "|", or
					// with nothing after it, are skipped.
					String[] parts = line.split("\\|");
					if ((parts != null) && (parts.length > 1)) {
						String ruleSpec = parts[0];
						String[] conditions = ruleSpec.split(";");
						if (!ruleSpec.contains(";")) {
							conditions = new String[] { ruleSpec };
						}
						StringListEntry newEntry = new StringListEntry();
						String deviceTemplate = parts[1];
						if (!ToolbarScrollController.isEmpty(deviceTemplate)) {
							String deviceModel = Build.MODEL;
							if (deviceModel.length() <= 0) {
								deviceModel = "";
							}
							// Spaces in the device model become underscores before the model is
							// put into the template.
							deviceTemplate = deviceTemplate.replace("$deviceName$", deviceModel.replaceAll(" ", "_")).replace("$lang$", UserAgentUtil.getLanguage()).replace("$version$", AppConfig.versionName);
						}
						newEntry.name = deviceTemplate;
						newEntry.values = conditions;
						this.entries.add(newEntry);
					}
				}
			}
		} catch (Exception whitelistParseEx) {
		} catch (VerifyError ve) {
		}
	}

	/**
	 * Walks the entries in order and returns the name of the first one with a condition found in
	 * the URL at index 0, or at an index above 1 right after a dot. Only the first occurrence is
	 * checked: in "m.a.com", "a.com" is at index 2 with '.' before it, so it matches. Returns null
	 * for an empty URL, for no match, or on an exception.
	 */
	private String findRule(String url) {
		boolean urlPresent = ToolbarScrollController.isNotEmpty(url);
		try {
			if (!urlPresent) {
				return null;
			}
			String key = null;
			Iterator<StringListEntry> iterator = this.entries.iterator();
			while (iterator.hasNext()) {
				StringListEntry next = iterator.next();
				key = next.name;
				String[] values = next.values;
				boolean valueFound = false;
				if (!ToolbarScrollController.isEmpty(url) && (values != null) && (values.length > 0)) {
					int length = values.length;
					int index = 0;
					while (true) {
						if (index >= length) {
							break;
						}
						if (url.contains(values[index])) {
							int position = url.indexOf(values[index]);
							if ((position == 0) || ((position > 1) && url.charAt(position - 1) == '.')) {
								valueFound = true;
								break;
							}
						}
						index++;
					}
				}
				if (valueFound) {
					return key;
				}
			}
		} catch (Exception urlExtractionEx) {
		}
		return null;
	}

	/**
	 * True when a non-empty item of the video-safe list occurs anywhere in the host taken from the
	 * input; for example, "a.com" matches the host "m.a.com".
	 */
	public final boolean containsKeyword(String input) {
		ArrayList<WhiteListItem> items = this.rules.getVideoSafe();
		if (!ToolbarScrollController.isEmpty(input)) {
			String host = UrlParser.extractHost(input);
			Iterator<WhiteListItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				String text = iterator.next().getText();
				if (ToolbarScrollController.isEmpty(text) || (host.indexOf(text) == -1)) {
					continue;
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Each fetched list replaces its table list only when it is non-empty, so an empty fetch keeps
	 * the stored list. loadRules runs right after the user-agent list changes, so lookup sees the
	 * new rules, and the whole table is saved once at the end.
	 */
	public final void reload() {
		String[] specialUaList = UsDataManager.getInstance().listUrls("specialua_list");
		if (hasEntries(specialUaList)) {
			this.rules.clearUserAgents();
			for (String entry : specialUaList) {
				this.rules.addUserAgent(entry);
			}
		}
		loadRules();
		String[] webkitList = UsDataManager.getInstance().listUrls("sl_webkit_whitelist");
		if (hasEntries(webkitList)) {
			this.rules.clearWebkit();
			for (String entry : webkitList) {
				this.rules.addWebkit(entry);
			}
		}
		String[] opsList = UsDataManager.getInstance().listUrls("sl_operators_whitelist");
		if (hasEntries(opsList)) {
			this.rules.clearOperations();
			for (String entry : opsList) {
				this.rules.addOperation(entry);
			}
		}
		String[] videoAdList = UsDataManager.getInstance().listUrls("ResAdVideoList");
		if (hasEntries(videoAdList)) {
			this.rules.clearVideoAds();
			for (String entry : videoAdList) {
				this.rules.addVideoAd(entry);
			}
			// A fixed host is added after the replaced list, so it is present after every
			// non-empty update.
			this.rules.addVideoAd("youku.com");
		}
		String[] videoSafeList = UsDataManager.getInstance().listUrls("SafeH5VideoList");
		if (hasEntries(videoSafeList)) {
			this.rules.clearVideoSafe();
			for (String entry : videoSafeList) {
				this.rules.addVideoSafe(entry);
			}
			// The video-safe list gets the same treatment with its own fixed host.
			this.rules.addVideoSafe("youtube.com");
		}
		String[] hackList = UsDataManager.getInstance().listUrls("mini_proxy_access_list");
		if (hasEntries(hackList)) {
			this.rules.clearU2();
			for (String entry : hackList) {
				this.rules.addU2(entry);
			}
		}
		this.config.save(listKey, "list", this.rules);
	}

	public final boolean matchesWildcard(String host) {
		if (!ToolbarScrollController.isEmpty(host)) {
			ArrayList<WhiteListItem> items = this.rules.getOperations();
			String hostLower = StringUtil.normalizeHost(host);
			Iterator<WhiteListItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				String patternText = iterator.next().getText();
				int wildcardPos = patternText.indexOf("*");
				if ((wildcardPos > 0) && hostLower.startsWith(patternText.substring(0, wildcardPos))) {
					return true;
				}
				if (hostLower.contains(patternText)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * True when the extracted, lowercased host matches any webkit entry under matchesDomain; a
	 * null input gives false.
	 */
	public final boolean isInDomainList(String hostInput) {
		boolean matchFound = false;
		if (hostInput != null) {
			String normalizedHost = UrlParser.extractHost(hostInput).toLowerCase().trim();
			Iterator<WhiteListItem> iterator = this.rules.getWebkitItems().iterator();
			while (iterator.hasNext()) {
				WhiteListItem item = iterator.next();
				if (matchesDomain(normalizedHost, item.getText())) {
					matchFound = true;
					break;
				}
			}
		}
		return matchFound;
	}

	/**
	 * Does the same check against the video-ad list.
	 */
	public final boolean isInVideoList(String hostInput) {
		boolean matchFound = false;
		if (hostInput != null) {
			String normalizedHost = UrlParser.extractHost(hostInput).toLowerCase().trim();
			Iterator<WhiteListItem> iterator = this.rules.getVideoAds().iterator();
			while (iterator.hasNext()) {
				WhiteListItem item = iterator.next();
				if (matchesDomain(normalizedHost, item.getText())) {
					matchFound = true;
					break;
				}
			}
		}
		return matchFound;
	}

	/**
	 * Synchronized, so lookups from several threads run one at a time.
	 */
	public final synchronized String lookup(String input) {
		return findRule(input);
	}
}
