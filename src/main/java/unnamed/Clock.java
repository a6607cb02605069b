package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The program's clock: when it started, the time now, and the time that steps of work take, for
 * the log.
 */
public final class Clock {
	private static long lastTick = System.currentTimeMillis();

	private Clock() {
	}

	/** @return when the program started, in milliseconds since the epoch */
	public static long startTime() {
		return Log.startTime;
	}

	/** @return the time now, in milliseconds since the epoch */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** @return {@code time} (milliseconds since the epoch) as a local date and time */
	public static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * Marks a step of work: the time since the step before is logged (at debug level) when
	 * {@code log} is true.
	 * @return the milliseconds since the step before
	 */
	public static synchronized long tick(boolean log) {
		long now = System.currentTimeMillis();
		long elapsed = now - lastTick;
		lastTick = now;
		if (log)
			Log.logger.debug("step took " + Log.formatDuration(elapsed));
		return elapsed;
	}

	/** Logs {@code label} with the time passed since {@code startTime}. */
	public static void logElapsed(String label, long startTime) {
		Log.logger.info(label + Log.formatDuration(System.currentTimeMillis() - startTime));
	}
}
