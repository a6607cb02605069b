package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Work that runs on a thread of its own once started and tells its listeners of each step. The work
 * is given as a job that takes the task, so that it can report its steps ({@link #fireProgress}) and
 * see whether it was cancelled ({@link #isCancelled()}).
 */
public class ProgressTask {
	private final String name;
	private final Consumer<ProgressTask> job;
	private final List<StrConst> listeners = new CopyOnWriteArrayList<>();
	private volatile boolean cancelled;
	private volatile Thread thread;

	/**
	 * @param name the name of the task (that of its thread)
	 * @param job  the work
	 */
	public ProgressTask(String name, Consumer<ProgressTask> job) {
		this.name = name;
		this.job = job;
	}

	/** Tells {@code listener} of each step of the task, once. */
	public void addListener(StrConst listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	/** Runs the work on a thread of its own; a task runs once. */
	public synchronized void start() {
		if (thread != null)
			throw new IllegalStateException("Task " + name + " was started already");
		thread = new Thread(() -> {
			try {
				job.accept(this);
			} catch (RuntimeException e) {
				Log.logger.error("Task " + name + " failed", e);
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
	}

	/** Asks the work to stop: it sees it at its next step. */
	public void cancel() {
		cancelled = true;
		Thread t = thread;
		if (t != null)
			t.interrupt();
	}

	/** @return whether the task was cancelled */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Tells the listeners of a step.
	 *
	 * @param properties what the step is
	 * @return the same properties, with what the listeners put back
	 */
	public PropertyMap fireProgress(PropertyMap properties) {
		ProgressEvent event = new ProgressEvent(this, properties);
		for (StrConst listener : listeners)
			listener.onProgress(event);
		return properties;
	}
}
