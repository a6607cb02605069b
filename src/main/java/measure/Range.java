package measure;

/**
 * A pair of numbers: the bounds of an interval (x the lower, y the upper one), or a width and a height.
 */
public class Range {

	/** the first number: the lower bound, or the width */
	public double x;
	/** the second number: the upper bound, or the height */
	public double y;

	public Range(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
