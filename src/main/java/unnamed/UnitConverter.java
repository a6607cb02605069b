package unnamed;

import java.util.EnumSet;

/**
 * The system of units the program shows lengths in.
 */
public final class UnitConverter {
	/** The metric system. */
	public static final String METRIC = "metric";
	/** The imperial system. */
	public static final String IMPERIAL = "imperial";

	private static final EnumSet<QuantityType.LengthUnit> IMPERIAL_UNITS = EnumSet.of(
			QuantityType.LengthUnit.INCH, QuantityType.LengthUnit.FOOT, QuantityType.LengthUnit.YARD,
			QuantityType.LengthUnit.MILE);

	private UnitConverter() {
	}

	/** @return {@link #IMPERIAL} when lengths are shown in an imperial unit, else {@link #METRIC} */
	public static String getSystem() {
		Choice unit = QuantityType.LENGTH.getSettings().get(0).getValue();
		return IMPERIAL_UNITS.contains(unit) ? IMPERIAL : METRIC;
	}
}
