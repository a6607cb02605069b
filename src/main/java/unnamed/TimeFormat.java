package unnamed;

/** Durations since a start time, as text. */
public final class TimeFormat {

	private TimeFormat() {
	}

	/** @return the time since {@code startMillis} as {@code h:mm:ss.SSS} */
	public static String formatMillisDuration(long startMillis) {
		long ms = Math.max(0, System.currentTimeMillis() - startMillis);
		return String.format("%d:%02d:%02d.%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
	}

	/** @return the time since {@code startMillis} to the nearest second, as {@code h:mm:ss} */
	public static String formatRoundedDuration(long startMillis) {
		long s = Math.round(Math.max(0, System.currentTimeMillis() - startMillis) / 1000.0);
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
