/*
 * Holds a controller reference plus cache max-age and last-modified values.
 */
package unnamed;

public class CacheConfig {
        BrowserController owner  = null;
	int maxAge = -1;
	int lastModified =-1;

	public CacheConfig(BrowserController controller) {
		owner =controller;
	}

	
	
}
