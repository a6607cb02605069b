package unnamed;

/**
 * The settings that hold a folder of the program, by their keys. A setting whose value is its own
 * key stands for the default folder.
 */
public enum PathKey {
	/** The folder the projects are made in. */
	PROJECT_PATH("project.path");

	private final String key;

	PathKey(String key) {
		this.key = key;
	}

	/** @return the setting's key */
	public String key() {
		return key;
	}
}
