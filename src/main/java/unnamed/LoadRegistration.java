package unnamed;

/**
 * A remote load kept with the runtime: when the runtime lets go of its loads, the remote forgets the entry.
 */
public class LoadRegistration {
	private final Remote remote;
	private final String cacheName;
	private final CacheEntry entry;

	public LoadRegistration(Remote remote, String cacheName, CacheEntry entry) {
		this.remote = remote;
		this.cacheName = cacheName;
		this.entry = entry;
	}

	public String getCacheName() {
		return cacheName;
	}

	/** The remote forgets the entry (when it is still the one it keeps under that name). */
	public void release() {
		remote.cacheEntries.remove(cacheName, entry);
	}
}
