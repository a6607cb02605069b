package unnamed;

/**
 * Reports problems met while working to the program's log.
 */
public final class Diagnostics {
	/** Reports a problem met on an object (a file, an image). */
	public static final Diagnostics reporter = new Diagnostics();
	/** The same reporter, under the name the file readers use. */
	public static final Diagnostics logger = reporter;

	private Diagnostics() {
	}

	/** Logs the problem {@code message} met on {@code subject}. */
	public void report(String message, Object subject) {
		Log.logger.warn(message + " " + subject);
	}
}
