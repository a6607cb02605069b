package unnamed;

/**
 * The columns of an {@link EnumColumnTableModel}; the last constant stands for an unknown column and is not shown.
 */
public enum ItemColumn {
	/** the check mark */
	selectionColumn(0, Boolean.class, "Selected"),
	/** the text */
	caseColumn(1, String.class, "Name"),
	/** any index that is no column */
	unknownColumn(-1, Object.class, "");

	private final int index;
	private final Class<?> columnClass;
	private final String columnName;

	ItemColumn(int index, Class<?> columnClass, String columnName) {
		this.index = index;
		this.columnClass = columnClass;
		this.columnName = columnName;
	}

	public int getIndex() {
		return index;
	}

	public Class<?> getColumnClass() {
		return columnClass;
	}

	public String getColumnName() {
		return columnName;
	}

	/** @return the column shown at {@code index}, or {@link #unknownColumn} */
	public static ItemColumn fromIndex(int index) {
		for (ItemColumn column : values()) {
			if (column.index == index && column != unknownColumn) {
				return column;
			}
		}
		return unknownColumn;
	}
}
