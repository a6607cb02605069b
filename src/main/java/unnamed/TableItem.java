package unnamed;

/**
 * A row of a table whose properties can be shown.
 */
public interface TableItem {
	/** @return the properties of the row, by their names */
	PropertyMap getProperties();
}
