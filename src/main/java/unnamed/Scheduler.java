package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the program's delayed and repeated tasks on one background thread.
 */
public final class Scheduler {
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "Scheduler");
		t.setDaemon(true);
		return t;
	});
	/** The delayed tasks that are waiting to run, to run each of them once however often it is asked. */
	private static final Map<Runnable, ScheduledFuture<?>> waiting = new ConcurrentHashMap<>();
	private static volatile long minimumPeriodMillis = 1;

	private Scheduler() {
	}

	/**
	 * Runs {@code task} again and again, {@code periodMillis} milliseconds (at least the interval set
	 * with {@link #setInterval(int)}) apart, the first time after one period.
	 *
	 * @return the handle to cancel the task with
	 */
	public static ScheduledFuture<?> schedule(Runnable task, long periodMillis) {
		long period = Math.max(periodMillis, minimumPeriodMillis);
		return executor.scheduleWithFixedDelay(guarded(task), period, period, TimeUnit.MILLISECONDS);
	}

	/**
	 * Runs {@code task} once, {@code delayNanos} nanoseconds from now. While the task waits, asking
	 * again does not add another run, so a burst of requests runs it once.
	 *
	 * @param slackNanos how much later than asked the task may run
	 * @return the handle to cancel the task with
	 */
	public static ScheduledFuture<?> schedule(Runnable task, long delayNanos, long slackNanos) {
		return waiting.compute(task, (t, pending) -> {
			if (pending != null && !pending.isDone())
				return pending;
			return executor.schedule(() -> {
				waiting.remove(t);
				guarded(t).run();
			}, delayNanos + Math.max(0, slackNanos) / 2, TimeUnit.NANOSECONDS);
		});
	}

	/**
	 * Runs {@code task} once, {@code delayNanos} nanoseconds from now, however many runs are waiting.
	 *
	 * @param slackNanos how much later than asked the task may run
	 * @return the handle to cancel the task with
	 */
	public static ScheduledFuture<?> scheduleAfter(Runnable task, long delayNanos, long slackNanos) {
		return executor.schedule(guarded(task), delayNanos + Math.max(0, slackNanos) / 2, TimeUnit.NANOSECONDS);
	}

	/**
	 * Sets the shortest period, in milliseconds, that repeated tasks scheduled from now on run at.
	 *
	 * @param millis the period; values below 1 count as 1
	 */
	public static void setInterval(int millis) {
		minimumPeriodMillis = Math.max(1, millis);
	}

	/** @return {@code task}, logging what it throws so that the scheduler's thread lives on */
	private static Runnable guarded(Runnable task) {
		return () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		};
	}
}
