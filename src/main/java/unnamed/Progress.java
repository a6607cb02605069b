package unnamed;

/**
 * The progress of a task the user waits for: its title, whether the user may cancel it, and the
 * message it stopped with.
 */
public class Progress {
	private final boolean cancellable;
	private final String title;
	private volatile boolean stopped;
	private volatile String message;

	public Progress(boolean cancellable, String title) {
		this.cancellable = cancellable;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public boolean isCancellable() {
		return cancellable;
	}

	/** Ends the task's progress with {@code message}. */
	public void stop(String message) {
		this.message = message;
		stopped = true;
		Log.debug("{}: {}", title, message);
	}

	public boolean isStopped() {
		return stopped;
	}

	/** @return the message the progress stopped with, or null */
	public String getMessage() {
		return message;
	}
}
