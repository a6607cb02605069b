package unnamed;

/**
 * The state of a piece of work: of a job step that an {@link Effect} reports on, or of an entry that is
 * being loaded.
 */
public enum Status {
	/** Waiting to start. */
	PENDING,
	/** Running. */
	ONGOING,
	/** Ended and did what it should. */
	DONE_SUCCESS,
	/** Ended without doing what it should. */
	DONE_FAIL,
	/** Stopped before it ended. */
	ABORT,
	/** Being loaded. */
	LOADING,
	/** Loaded. */
	OK,
	/** Could not be loaded. */
	ERROR
}
