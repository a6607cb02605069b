package unnamed;

/**
 * A resource that the remote peer sent, by its file in the cache: its name in the export, the state of its
 * load and, once loaded, the resource and the node it is shown by.
 */
public class CacheEntry {
	/** the name of the resource in the export it came from */
	public final String exportName;
	/** the name of the cached file */
	public final String cacheName;
	public volatile LoadState state;
	public BoundResource resource;
	public ChangeInfo info;

	public CacheEntry(String exportName, String cacheName) {
		this.exportName = exportName;
		this.cacheName = cacheName;
	}

	@Override
	public String toString() {
		return cacheName + " (" + exportName + ", " + state + ")";
	}
}
