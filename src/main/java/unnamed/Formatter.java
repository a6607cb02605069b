package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Writes durations as they are shown in the tables: in the largest unit that holds them.
 */
public final class Formatter {

	private Formatter() {
	}

	/** @return the largest unit of which {@code millis} holds at least one (milliseconds for less than a second) */
	public static DurationUnit largestUnit(long millis) {
		DurationUnit[] units = DurationUnit.values();
		for (int i = units.length - 1; i > 0; i--)
			if (Math.abs(millis) >= DurationUnit.toMillis(1, units[i]))
				return units[i];
		return DurationUnit.MILLISECONDS;
	}

	/** @return {@code millis} in its {@link #largestUnit(long) largest unit}, with up to three decimals and the unit's symbol */
	public static String formatDuration(long millis) {
		DurationUnit unit = largestUnit(millis);
		DecimalFormat number = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return number.format(millis / DurationUnit.toMillis(1, unit)) + " " + unit.getSymbol();
	}

	/** @return the same as {@link #formatDuration(long)} */
	public static String format(long millis) {
		return formatDuration(millis);
	}

	/** @return {@code value} as a coordinate or angle is shown: with up to three decimals */
	public static String format(double value) {
		return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
	}
}
