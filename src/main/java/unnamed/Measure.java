package unnamed;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * A value with its unit (of length or angle), such as the heights and distances that the scene settings show on
 * their sliders; it converts to other units and formats itself with its unit's symbol.
 *
 * @param <U> the type of the unit
 */
public class Measure<U extends MeasureUnit> extends Number {

	private static final long serialVersionUID = 1L;
	private final U unit;
	private final double value;

	/** The value {@code value} in {@code unit}. */
	public Measure(U unit, double value) {
		this.unit = Objects.requireNonNull(unit);
		this.value = value;
	}

	/** @return the unit the value is given in */
	public U getUnit() {
		return unit;
	}

	/** @return the same length in {@code target} */
	public <T extends MeasureUnit> Measure<T> to(T target) {
		return new Measure<>(target, unit.convert(value, target));
	}

	/** @return the same length in {@code target} (as {@link #to}) */
	public <T extends MeasureUnit> Measure<T> convertTo(T target) {
		return to(target);
	}

	/** @return the same length in {@code target} (as {@link #to}) */
	public <T extends MeasureUnit> Measure<T> toLength(T target) {
		return to(target);
	}

	/** @return the value as text with {@code decimals} decimals in {@code locale}, then the unit's symbol */
	public String format(int decimals, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return format.format(value) + " " + unit.getSymbol();
	}

	/** @return the value as text with {@code decimals} decimals in the default locale, then the unit's symbol */
	public String scaled(int decimals) {
		return format(decimals, Locale.getDefault());
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}

	@Override
	public String toString() {
		return value + " " + unit.getSymbol();
	}

	/** @return the same angle in {@code target} (as {@link #to}) */
	public Measure<AngleUnit> toAngle(AngleUnit target) {
		return to(target);
	}

	/** @return the measure itself, as the value that a field shows ({@link #toDisplayString()}) */
	public Measure<U> getValue() {
		return this;
	}

	/** @return the value with two decimals in the locale of the quantities, then the unit's symbol */
	public String toDisplayString() {
		return format(2, QuantityObservers.getLocale());
	}

	/**
	 * @param value a measure, a number, a switch (1 when on) or a number as text
	 * @param unit  the unit a measure is converted to, or null to take its value as it is
	 * @return the value as a number (NaN when it is none)
	 */
	public static Number toNumber(Object value, MeasureUnit unit) {
		if (value instanceof Measure)
			return unit == null ? (Measure<?>) value : ((Measure<?>) value).to(unit);
		if (value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		if (value != null) {
			try {
				return Double.parseDouble(value.toString().trim());
			} catch (NumberFormatException e) {
				// not a number
			}
		}
		return Double.NaN;
	}

	/** @return what the value measures (a length, an angle...): its unit's kind */
	public QuantityKind getKind() {
		return unit.getKind();
	}
}
