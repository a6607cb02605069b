package unnamed;

/**
 * The resource of an entry of an {@link ItemStore}: the file its items come from, and the settings
 * they are read with.
 */
public class NodeResource {
	private final String path;
	private final PropertyMap settings = new PropertyMap();

	public NodeResource(String path) {
		this.path = path;
	}

	/** @return the file of the resource */
	public String getPath() {
		return path;
	}

	public PropertyMap getSettings() {
		return settings;
	}

	@Override
	public String toString() {
		return path;
	}
}
