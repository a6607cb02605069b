package unnamed;

/**
 * How an item of an import source stands against the copy of it that the project holds.
 */
public enum ItemState {
	/** The project holds no copy of the item. */
	NEW,
	/** The project's copy is older than the item. */
	OUTDATED,
	/** The project holds a copy, but the source no longer has the item. */
	DELETED,
	/** The project's copy is as new as the item. */
	UP_TO_DATE;

	/** @return the item state's place in the counts of {@link ImportController#countStates(boolean)} */
	public int index() {
		return ordinal();
	}
}
