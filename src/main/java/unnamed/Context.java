package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A job: a named piece of work in a group, run once by {@link #execute()}, that tells its
 * {@link JobListener}s when it starts and when it ends. The effects that report on a job ({@link Effect})
 * keep it as their source.
 */
public abstract class Context {
	private final String name;
	private final String groupName;
	private final List<JobListener> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean started;
	private volatile boolean done;
	private volatile boolean cancelled;

	/**
	 * @param name      the job's name
	 * @param groupName the group it runs in, or null for the first group
	 */
	protected Context(String name, String groupName) {
		this.name = name;
		this.groupName = groupName;
	}

	/** Does the work of the job. */
	protected abstract void run() throws Exception;

	public String getName() {
		return name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void addJobListener(JobListener listener) {
		listeners.add(listener);
	}

	public void removeJobListener(JobListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Runs the job unless it has started already or was cancelled, and tells the listeners that it
	 * started, then that it is done or that it failed.
	 */
	public void execute() {
		if (started || cancelled)
			return;
		started = true;
		for (JobListener l : listeners)
			l.onTaskStarted(event(null));
		try {
			run();
			done = true;
			for (JobListener l : listeners)
				l.onTaskDone(event(null));
		} catch (Exception e) {
			done = true;
			Log.logger.error("Job " + name + " failed", e);
			for (JobListener l : listeners)
				l.onTaskFailed(event(e));
		}
	}

	/** Cancels the job if it has not started, and tells the listeners so. */
	public void cancel() {
		if (started || cancelled)
			return;
		cancelled = true;
		for (JobListener l : listeners)
			l.onTaskCancelled(event(null));
	}

	private TaskEvent event(Exception error) {
		PropertyMap props = new PropertyMap();
		props.put(TaskEvent.JOB, this);
		if (error != null)
			props.put(TaskEvent.ERROR, error);
		return new TaskEvent(this, props);
	}
}
