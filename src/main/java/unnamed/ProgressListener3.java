package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The progress log of a long job (publishing or moving scans, rendering tiles, importing): it keeps
 * the title, status and message the job shows, and each line it reports, and writes the lines to the
 * program's log as well.
 */
public class ProgressListener3 {
	private final List<String> lines = Collections.synchronizedList(new ArrayList<>());
	private volatile String title = "";
	private volatile String status = "";
	private volatile String message = "";
	private volatile boolean active = true;
	private volatile boolean finished;
	private volatile boolean failed;

	public ProgressListener3() {
	}

	/** @param title the title of the job */
	public ProgressListener3(String title) {
		setTitle(title);
	}

	/** Reports a line of progress. */
	public void report(String line) {
		log(line);
	}

	/** Writes a line to the progress log. */
	public void log(String line) {
		lines.add(line);
		Log.logger.info(line);
	}

	/** Writes a headed message to the progress log. */
	public void logs(String heading, Message message) {
		log(heading + (message == null ? "" : " " + message.getText()));
	}

	/** Writes a message to the progress log. */
	public void logMessage(Message message) {
		log(message == null ? "" : message.getText());
	}

	/** Writes an error to the progress log: the job has failed. */
	public void error(String line) {
		failed = true;
		lines.add(line);
		Log.logger.error(line);
	}

	/** Ends the job with the given fault. */
	public void fail(Throwable fault) {
		error(Log.describe(fault));
		finish();
	}

	/** Ends the job. */
	public void finish() {
		finished = true;
		active = false;
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public String getTitle() {
		return title;
	}

	public void setStatus(String status) {
		this.status = status == null ? "" : status;
	}

	public String getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	public String getMessage() {
		return message;
	}

	/** Shows (true) or closes (false) the job's progress. */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** @return whether the job has ended */
	public boolean isFinished() {
		return finished;
	}

	/** @return whether an error was reported */
	public boolean hasFailed() {
		return failed;
	}

	/** @return the lines logged so far */
	public List<String> getLines() {
		synchronized (lines) {
			return new ArrayList<>(lines);
		}
	}
}
