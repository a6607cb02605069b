package unnamed;

/**
 * Where a resource that is opened is shown.
 */
public enum OpenMode {
	/** in a tab of its own */
	TAB
}
