package benchmark;

/**
 * Counts the frames drawn and the time they took, so that the quality settings can tell how loaded drawing is.
 */
public class ClContext {
	private static final ClContext INSTANCE = new ClContext();

	private long count;
	private long total;
	private long started = System.nanoTime();

	public static ClContext get() {
		return INSTANCE;
	}

	/** Counts one frame that took {@code nanos} nanoseconds. */
	public synchronized void frame(long nanos) {
		count++;
		total += nanos;
	}

	/** @return the frames counted */
	public synchronized long getCount() {
		return count;
	}

	/** @return the time the frames took, in nanoseconds */
	public synchronized long getTotal() {
		return total;
	}

	/** @return the share of the time since the counting started that drawing took, from 0 to 1 */
	public synchronized float getLoad() {
		long elapsed = System.nanoTime() - started;
		return elapsed <= 0 ? 0f : Math.min(1f, (float) total / elapsed);
	}
}
