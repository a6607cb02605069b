package unnamed;

import java.util.EventListener;

/**
 * Is told of the steps of a job ({@link Context}).
 */
public interface JobListener extends EventListener {
	/** The job has started. */
	void onTaskStarted(TaskEvent evt);

	/** The job has been paused. */
	void onTaskPaused(TaskEvent evt);

	/** The job has been queued. */
	void onTaskQueued(TaskEvent evt);

	/** The job has ended and did its work. */
	void onTaskDone(TaskEvent evt);

	/** The job has ended with an error. */
	void onTaskFailed(TaskEvent evt);

	/** The job has been cancelled. */
	void onTaskCancelled(TaskEvent evt);

	/** The job took longer than it may. */
	void onTaskTimeout(TaskEvent evt);
}
