package unnamed;

/**
 * The columns of the import table ({@link ImportController}), in the order of its model. The first six are
 * shown from the start; the others are added by the dialog that shows the table.
 */
public enum TableColumns {
	selectionColumn("", Boolean.class), stateColumn("State", ItemState.class), fileNameColumn("File", String.class),
	nameColumn("Name", String.class), originColumn("Origin", String.class), dateColumn("Date", java.util.Date.class),
	idColumn("Id", Integer.class), chargeColumn("Size", Long.class), projectNameColumn("Project", String.class),
	projectIdColumn("Project folder", String.class), originUserColumn("Owner", String.class),
	importedIdColumn("Imported as", String.class), filteredColumn("Filtered", Boolean.class),
	ignoredColumn("Ignored", Boolean.class);

	/** The number of columns shown before any is added. */
	static final int SHOWN = 6;

	final String label;
	final Class<?> type;

	TableColumns(String label, Class<?> type) {
		this.label = label;
		this.type = type;
	}

	/** @return the column's index in the table's model */
	public int index() {
		return ordinal();
	}
}
