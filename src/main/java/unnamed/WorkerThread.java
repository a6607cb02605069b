package unnamed;

/**
 * A thread that does a long piece of the program's work in the background. While one runs, the tool
 * panels keep their buttons that would change the items disabled ({@link #getCurrent()}).
 */
public class WorkerThread extends Thread {
	private static volatile WorkerThread current;

	/** @param task the work */
	public WorkerThread(Runnable task) {
		super(task, "worker");
		setDaemon(true);
	}

	/** @return the worker that runs now, or null */
	public static WorkerThread getCurrent() {
		return current;
	}

	@Override
	public void run() {
		current = this;
		try {
			super.run();
		} finally {
			if (current == this)
				current = null;
		}
	}
}
