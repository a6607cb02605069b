package unnamed;

/**
 * What a mouse gesture on a document does.
 */
public enum Tool {
	/** Picks what lies under the mouse. */
	DEFAULT
}
