package unnamed;

/**
 * The tolerances that sizes are compared with.
 */
public final class Tolerances {
	private Tolerances() {
	}

	/**
	 * @return whether the size (width x height) matches the measured one (a x b) within {@code tolerance}, on
	 *         each side, the rectangle taken either way round
	 */
	public static boolean sizesMatch(double width, double height, double a, double b, double tolerance) {
		boolean straight = Math.abs(width - a) <= tolerance && Math.abs(height - b) <= tolerance;
		boolean turned = Math.abs(width - b) <= tolerance && Math.abs(height - a) <= tolerance;
		return straight || turned;
	}

	/** How near (metres) traced corners are taken as one when an outline is fitted ({@link FitResult}). */
	public static final double FIT = 0.001;
}
