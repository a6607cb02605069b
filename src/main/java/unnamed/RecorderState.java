package unnamed;

/**
 * The steps of a {@link RecorderDialog}'s recording.
 */
enum RecorderState {
	/** Nothing is recorded: a recording can be started. */
	READY,
	/** Frames are being recorded. */
	RECORDING,
	/** The recording waits; it goes on or is finished. */
	PAUSED,
	/** The recording is being written out. */
	FINALIZING,
	/** The dialog is set back for a new recording. */
	REINITIALIZING
}
