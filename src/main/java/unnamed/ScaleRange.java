package unnamed;

/**
 * A scale with its lower and upper bound, saved and read with the options.
 */
public class ScaleRange {
	public static double scale = 1.0;
	public static double lower = 0.0;
	public static double upper = 10.0;

	private ScaleRange() {
	}
}
