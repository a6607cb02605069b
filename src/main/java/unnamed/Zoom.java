package unnamed;

/**
 * The zoom of a view: the factor a page is drawn at (1 = its own size).
 */
public class Zoom {
	private double factor = 1.0;

	/** @return the factor the page is drawn at */
	public float getFactor() {
		return (float) factor;
	}

	/** Draws the page at {@code factor} (greater than 0) from now on. */
	public void setFactor(double factor) {
		if (factor > 0)
			this.factor = factor;
	}

	/** Draws the page at its own size again. */
	public void reset() {
		factor = 1.0;
	}
}
