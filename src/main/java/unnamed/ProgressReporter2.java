package unnamed;

/** Takes the message of a task's step and writes it to the log. */
public class ProgressReporter2 {
	private volatile String message = "";

	/** @param message the step's message, logged */
	public void setMessage(String message) {
		this.message = message == null ? "" : message;
		Log.logger.info(this.message);
	}

	/** @return the last message set */
	public String getMessage() {
		return message;
	}
}
