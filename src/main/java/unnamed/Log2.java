package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The log of one task of the program: its title, description, status and progress, and the
 * messages it wrote, which also go to the program's log.
 */
public class Log2 implements ExpandableView {
	/** What became of the task. */
	public enum State {
		RUNNING, COMPLETED, FAILED
	}

	private String title;
	private String description;
	private String status;
	private float progress;
	private State state = State.RUNNING;
	private final List<String> messages = Collections.synchronizedList(new ArrayList<>());

	public Log2(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
		info(status);
	}

	@Override
	public void info(String message) {
		messages.add(message);
		Log.logger.info(title + ": " + message);
	}

	public void warn(String message) {
		messages.add(message);
		Log.logger.warn(title + ": " + message);
	}

	@Override
	public void error(String message) {
		messages.add(message);
		Log.logger.error(title + ": " + message);
	}

	/** Logs an exception with its stack trace. */
	public void logException(Throwable t) {
		error(Log.describe(t));
	}

	/** Logs a message together with what it is about. */
	public void report(String message, Object about) {
		info(message + " " + about);
	}

	/**
	 * Sets the progress.
	 *
	 * @param percent how far the task is, from 0 to 100
	 * @param message a message logged with it, may be null
	 */
	public void accept(Float percent, String message) {
		if (percent != null)
			progress = Math.max(0, Math.min(100, percent));
		if (message != null)
			info(message);
	}

	public float getProgress() {
		return progress;
	}

	/** Ends the task as done. */
	public void complete() {
		progress = 100;
		state = State.COMPLETED;
		Log.logger.info(title + ": done");
	}

	/** The same as {@link #complete()}. */
	@Override
	public void finish() {
		complete();
	}

	/** Ends the task as failed. */
	public void fail(String message) {
		error(message);
		state = State.FAILED;
	}

	public State getState() {
		return state;
	}

	/** @return the messages written, in their order */
	public List<String> getMessages() {
		return new ArrayList<>(messages);
	}
}
