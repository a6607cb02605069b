package unnamed;

/**
 * The configuration of a scan that records ({@link DbRecord}) are made with: the file it is kept in,
 * and its version, raised each time it changes.
 */
public class ItemConfig {
	private final String path;
	private Integer version;

	/**
	 * @param path    the file the configuration is kept in
	 * @param version its version
	 */
	public ItemConfig(String path, int version) {
		this.path = path;
		this.version = Integer.valueOf(version);
	}

	/** @return the file the configuration is kept in, or null */
	public String getPath() {
		return path;
	}

	/** @return the version of the configuration */
	public Integer getVersion() {
		return version;
	}

	/** Records that the configuration changed: its version goes up by one. */
	public void changed() {
		version = Integer.valueOf(version.intValue() + 1);
	}

	@Override
	public String toString() {
		return path + " v" + version;
	}
}
