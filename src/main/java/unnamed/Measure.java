package unnamed;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * A value with its unit of length, such as the heights and distances that the scene settings show on
 * their sliders; it converts to other units and formats itself with its unit's symbol.
 *
 * @param <U> the type of the unit
 */
public class Measure<U extends Unit> extends Number {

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
	public <T extends Unit> Measure<T> to(T target) {
		return new Measure<>(target, unit.convert(value, target));
	}

	/** @return the same length in {@code target} (as {@link #to}) */
	public <T extends Unit> Measure<T> convertTo(T target) {
		return to(target);
	}

	/** @return the same length in {@code target} (as {@link #to}) */
	public <T extends Unit> Measure<T> toLength(T target) {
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
}
