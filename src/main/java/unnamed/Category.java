package unnamed;

/**
 * A category of the elements a project's data store holds in a group of tables.
 */
public enum Category {
	/** The tags imported from tag-record files. */
	TagElements("tags", "Tags");

	private final String key;
	private final String label;

	Category(String key, String label) {
		this.key = key;
		this.label = label;
	}

	/** @return the key of the category's table group */
	public String getKey() {
		return key;
	}

	/** @return the name the category's group shows */
	public String getLabel() {
		return label;
	}
}
