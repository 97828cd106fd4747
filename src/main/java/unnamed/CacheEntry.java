package unnamed;

/** cache entry */
final class CacheEntry {

	public Object key;
	/**
	 * Set by reads and tag lookups. Eviction skips the entry while true.
	 */
	public boolean accessed;
	public String tag = "";
	// cache expires time
	public long expires;

	// cache meta
	// 63--16, generation
	// 15--08(u8), type
	// 07--00(u8), hit count
	public long meta;
}
