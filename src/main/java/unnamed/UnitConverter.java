package unnamed;

import java.util.EnumSet;

/**
 * The system of units the program shows lengths in. An instance is a value with the type it is
 * stored as (a length setting, for one).
 *
 * @param <Q> the class of the value
 */
public final class UnitConverter<Q> {
	/** The metric system. */
	public static final String METRIC = "metric";
	/** The imperial system. */
	public static final String IMPERIAL = "imperial";

	private static final EnumSet<QuantityType.LengthUnit> IMPERIAL_UNITS = EnumSet.of(
			QuantityType.LengthUnit.INCH, QuantityType.LengthUnit.FOOT, QuantityType.LengthUnit.YARD,
			QuantityType.LengthUnit.MILE);

	private final ValueType valueType;
	private final Q value;

	private UnitConverter() {
		this(null, null);
	}

	/**
	 * @param valueType the type the value is stored as
	 * @param value the value
	 */
	public UnitConverter(ValueType valueType, Q value) {
		this.valueType = valueType;
		this.value = value;
	}

	/** @return the value */
	public Q getValue() {
		return value;
	}

	/** @return the type the value is stored as */
	public ValueType getValueType() {
		return valueType;
	}

	/**
	 * @param value a number, a {@link UnitConverter} holding one, a switch (1 when on) or the text of a number
	 * @param type the type the number is stored as: whole for {@link ValueType#INT}
	 * @return the number; null when {@code value} holds none
	 */
	public static Number toNumber(Object value, ValueType type) {
		if (value instanceof UnitConverter)
			value = ((UnitConverter<?>) value).getValue();
		Number n;
		if (value instanceof Number)
			n = (Number) value;
		else if (value instanceof Boolean)
			n = ((Boolean) value) ? 1 : 0;
		else if (value != null) {
			try {
				n = NumberParser.parse(value.toString());
			} catch (NumberFormatException e) {
				return null;
			}
		} else
			return null;
		return type == ValueType.INT ? (Number) Long.valueOf(n.longValue()) : (Number) Double.valueOf(n.doubleValue());
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	/** @return {@link #IMPERIAL} when lengths are shown in an imperial unit, else {@link #METRIC} */
	public static String getSystem() {
		Choice unit = QuantityType.LENGTH.getSettings().get(0).getValue();
		return IMPERIAL_UNITS.contains(unit) ? IMPERIAL : METRIC;
	}

	/** Feet in a metre. */
	private static final double FEET_PER_METRE = 1.0 / 0.3048;

	/**
	 * @param point   a point of {@code project}'s scene, in metres
	 * @param project the project it belongs to, may be null
	 * @param system  the unit system to show it in ({@link #METRIC} or {@link #IMPERIAL})
	 * @return the point in the lengths of {@code system}: metres, or feet
	 */
	public static measure.Angle convertPoint(org.jogamp.vecmath.Tuple3d point, Project project, String system) {
		double k = lengthFactor(system);
		return new measure.Angle(point.x * k, point.y * k, point.z * k);
	}

	/** @return the vector {@code v} (metres) in the lengths of {@code system}, as {@link #convertPoint} */
	public static geometry.Vector3 convertVector(org.jogamp.vecmath.Tuple3d v, Project project, String system) {
		double k = lengthFactor(system);
		return new geometry.Vector3(v.x * k, v.y * k, v.z * k);
	}

	private static double lengthFactor(String system) {
		return IMPERIAL.equals(system) ? FEET_PER_METRE : 1.0;
	}
}
