package unnamed;

/**
 * Makes the progress logs ({@link ProgressListener3}) that a job reports its results to.
 */
public final class ResultSink {
	private ResultSink() {
		this(null);
	}

	/** The notification list the results are shown in, or null. */
	private final NotificationHost host;

	/** @param host the notification list that shows the results (their notifications), or null for none */
	public ResultSink(NotificationHost host) {
		this.host = host;
	}

	/** @return a listener that shows the notification in the list, or one that does nothing without a list */
	public java.awt.event.ActionListener listenerFor(Notification notification) {
		return host != null ? host.listenerFor(notification) : event -> Log.logger.debug("no notification list");
	}

	/** Shows the notification list again. */
	public void refresh() {
		if (host != null)
			host.refresh();
	}

	/** Takes a notification off the list. */
	public void close(Notification notification) {
		if (host != null)
			host.close(notification);
	}

	/**
	 * @param title    the title of the job
	 * @param message  what the job does
	 * @param progress how far the job is, in percent
	 * @return a new progress log with that title and message, with the progress as its first status
	 */
	public static ProgressListener3 create(String title, String message, float progress) {
		ProgressListener3 log = new ProgressListener3(title);
		log.setMessage(message);
		log.setStatus(Math.round(progress) + "%");
		return log;
	}
}
