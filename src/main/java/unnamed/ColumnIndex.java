package unnamed;

/**
 * The columns of the item picking table ({@link ItemTable}): each with its model index, value class and header.
 */
public enum ColumnIndex {
	/** Whether the item is active. */
	activeColumn(0, Boolean.class, "Active"),
	/** Whether the item is in the data system. */
	inDataSysColumn(1, Boolean.class, "In data system"),
	/** The name of the item. */
	itemNameColumn(2, String.class, "Item"),
	/** The name the item is shown under. */
	nameColumn(3, String.class, "Name"),
	/** The comment of the item. */
	commentColumn(4, String.class, "Comment");

	private final int index;
	private final Class<?> columnClass;
	private final String columnName;

	ColumnIndex(int index, Class<?> columnClass, String columnName) {
		this.index = index;
		this.columnClass = columnClass;
		this.columnName = columnName;
	}

	/** @return the index of the column in the table model */
	public int getIndex() {
		return index;
	}

	/** @return the class of the values of the column */
	public Class<?> getColumnClass() {
		return columnClass;
	}

	/** @return the header of the column */
	public String getColumnName() {
		return columnName;
	}
}
