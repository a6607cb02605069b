package unnamed;

/**
 * The units a duration is typed and shown in, each with its length in milliseconds.
 */
public enum DurationUnit implements MeasureUnit {
	MILLISECONDS("ms", 1), SECONDS("s", 1000), MINUTES("min", 60_000), HOURS("h", 3_600_000);

	private final String symbol;
	private final long millis;

	DurationUnit(String symbol, long millis) {
		this.symbol = symbol;
		this.millis = millis;
	}

	/** @return the unit's symbol */
	public String getSymbol() {
		return symbol;
	}

	/** @return {@code amount} of {@code unit}, in milliseconds */
	public static double toMillis(double amount, DurationUnit unit) {
		return amount * unit.millis;
	}


	/** @return the same as {@link #toMillis(double, DurationUnit)} */
	public static double convert(double amount, DurationUnit unit) {
		return toMillis(amount, unit);
	}

	@Override
	public String toString() {
		return symbol;
	}

	/** @return the unit's length in seconds */
	@Override
	public double toBase() {
		return millis / 1000.0;
	}

	@Override
	public QuantityKind getKind() {
		return QuantityKind.TIME;
	}
}
