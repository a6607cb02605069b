package app.bundle;

/**
 * Where the data of a loaded resource comes from.
 */
public enum SourceKind {
	/** Read from a stream that the source opens. */
	STREAM,
	/** Held in memory, with nothing to read. */
	MEMORY
}
