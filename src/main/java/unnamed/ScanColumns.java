package unnamed;

/**
 * The columns that every item of a scan has: its name, a comment, who made it and when.
 */
public enum ScanColumns implements Column {
	NAME, COMMENT, CREATOR, DATE_CREATED;

	@Override
	public String getName() {
		return name();
	}

	/** @return the column itself, so that {@code column.getKey(ScanColumns.class)} finds it */
	@Override
	public Object getKey() {
		return this;
	}
}
