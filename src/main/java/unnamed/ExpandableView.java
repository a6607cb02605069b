package unnamed;

/**
 * The log view of a task: it shows the messages the task writes, and that the task ended.
 */
public interface ExpandableView {
	void info(String message);

	void error(String message);

	/** Tells that the task ended. */
	void finish();
}
