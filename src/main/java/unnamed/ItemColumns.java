package unnamed;

/**
 * The columns of the item list and item editor tables: each with its model index, value class and header.
 */
public enum ItemColumns {
	/** The id of the item (hidden). */
	idColumn(0, Long.class, "Id"),
	/** How the item may be edited (hidden). */
	editModeColumn(1, Integer.class, "Edit mode"),
	/** Whether the item is active. */
	activeColumn(2, Boolean.class, "Active"),
	/** Whether the item is public. */
	publicColumn(3, Boolean.class, "Public"),
	/** The name of the item. */
	nameColumn(4, String.class, "Name"),
	/** The X coordinate. */
	XColumn(5, Double.class, "X"),
	/** The Y coordinate. */
	YColumn(6, Double.class, "Y"),
	/** The Z coordinate. */
	ZColumn(7, Double.class, "Z"),
	/** Whether the item is in the data system. */
	inDataSysColumn(8, Boolean.class, "In data system"),
	/** The comment of the item. */
	commentColumn(9, String.class, "Comment");

	private final int index;
	private final Class<?> columnClass;
	private final String columnName;

	ItemColumns(int index, Class<?> columnClass, String columnName) {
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

	/** @return the model index of each column, by the column's ordinal */
	public static int[] getFlags() {
		ItemColumns[] columns = values();
		int[] flags = new int[columns.length];
		for (ItemColumns column : columns)
			flags[column.ordinal()] = column.index;
		return flags;
	}
}
