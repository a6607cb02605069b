package unnamed;

/**
 * The units a refresh interval is chosen in.
 */
public enum TimeUnit {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60_000L),
	HOURS(3_600_000L),
	DAY(86_400_000L);

	private final long millis;

	TimeUnit(long millis) {
		this.millis = millis;
	}

	/** @return the amount of this unit in milliseconds */
	public long toMillis(long amount) {
		return amount * millis;
	}
}
