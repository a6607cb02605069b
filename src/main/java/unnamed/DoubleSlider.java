package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/**
 * A slider over decimal values: from a least to a greatest value in steps; its positions are the whole
 * numbers 0, 1, 2... that count the steps.
 */
public class DoubleSlider extends JSlider {
	private static final long serialVersionUID = 1L;
	private final double min;
	private final double step;

	/**
	 * @param min  the least value
	 * @param max  the greatest value
	 * @param step the size of a step, above 0
	 */
	public DoubleSlider(double min, double max, double step) {
		super(0, (int) Math.round((max - min) / step));
		this.min = min;
		this.step = step;
	}

	/** @return the value at the slider's position */
	public double getDoubleValue() {
		return toValue(getValue());
	}

	/** Moves the slider to the step nearest {@code value}. */
	public void setValueFrom(double value) {
		setValue((int) Math.round((value - min) / step));
	}

	/** The same as {@link #setValueFrom(double)}. */
	public void setDoubleValue(double value) {
		setValueFrom(value);
	}

	/** @return the function from a position of the slider to its value */
	public Function<Integer, Double> getConverter() {
		return this::toValue;
	}

	/** The same as {@link #getConverter()}. */
	public Function<Integer, Double> toValueFunction() {
		return getConverter();
	}

	private double toValue(int position) {
		return min + position * step;
	}
}
