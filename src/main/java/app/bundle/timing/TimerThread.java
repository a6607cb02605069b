package app.bundle.timing;

/**
 * A daemon thread that sleeps for as long as the program runs: while a thread sleeps, the platform keeps its
 * fine-grained timer, so that the short sleeps and timeouts of the worker threads stay precise.
 */
public final class TimerThread extends Thread {

	private static TimerThread instance;

	private TimerThread() {
		super("timer");
		setDaemon(true);
	}

	/** Starts the thread once; later calls do nothing. */
	public static synchronized void init() {
		if (instance != null) {
			return;
		}
		instance = new TimerThread();
		instance.start();
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException ex) {
				return;
			}
		}
	}
}
