package unnamed;

import geometry.Node2;

/**
 * The form and number helpers of {@link DecimalFormatter} (one class under two names), with the forms
 * some callers use.
 */
public class FormUtils extends DecimalFormatter {

	/** @return {@code value} rounded to thousandths */
	public static double round(double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}

	/**
	 * {@link DecimalFormatter#computeProjectedTransform} in single precision.
	 *
	 * @return the transform that places a point at {@code posA} along the segment from {@code p1} to {@code p2}
	 */
	public static e.s computeProjectedTransform(Node2 p1, Node2 p2, e.F xBasis, e.F yBasis, double posA,
			double amplitude, boolean invert) {
		return new e.s(DecimalFormatter.computeProjectedTransform(p1, p2, xBasis, yBasis, posA, amplitude, invert));
	}
}
