package unnamed;

import java.util.EventListener;

/**
 * Listens to the job groups of a {@link JobScheduler}: it is told when a group starts and ends and
 * how far the scheduler has got.
 */
public interface JobEventListener extends EventListener {

	/**
	 * Called when the scheduler's progress changed: a group started or ended.
	 *
	 * @param event the scheduler's event
	 */
	void onProgressChanged(JobEvent event);

	/**
	 * Called by the scheduler for each of its events; passes it on to
	 * {@link #onProgressChanged(JobEvent)}.
	 *
	 * @param event the scheduler's event
	 */
	default void onJobEvent(JobEvent event) {
		onProgressChanged(event);
	}
}
