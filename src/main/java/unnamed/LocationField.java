package unnamed;

/**
 * The location columns of a scan record: the number of its locator and the scan's state.
 */
public enum LocationField implements LinkTarget {
	LOC_ID, LOC_STATUS
}
