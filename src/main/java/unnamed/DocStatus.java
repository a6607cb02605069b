package unnamed;

/**
 * The state of a saved document file ({@link DocumentRecord}): waiting for validation, or its last save failed.
 */
public enum DocStatus {
	PENDING, ERROR
}
