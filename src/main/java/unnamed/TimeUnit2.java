package unnamed;

/**
 * The units of time that durations are shown and entered in, from the smallest to the largest.
 */
public enum TimeUnit2 {
	/** A thousandth of a second. */
	MILLISECONDS(1L),
	/** A second. */
	SECONDS(1000L),
	/** A minute. */
	MINUTES(60L * 1000L),
	/** An hour. */
	HOURS(60L * 60L * 1000L),
	/** A day of 24 hours. */
	DAY(24L * 60L * 60L * 1000L);

	private final long millis;

	TimeUnit2(long millis) {
		this.millis = millis;
	}

	/** @return {@code amount} of {@code unit}, in milliseconds */
	public static long toMillis(long amount, TimeUnit2 unit) {
		return amount * unit.millis;
	}

	/** @return {@code amount} of {@code unit}, in milliseconds */
	public static double convert(Number amount, TimeUnit2 unit) {
		return amount.doubleValue() * unit.millis;
	}

	/** @return {@code amount} of {@code unit}, in milliseconds (the base unit) */
	public static double toBaseUnits(double amount, TimeUnit2 unit) {
		return convert(amount, unit);
	}
}
