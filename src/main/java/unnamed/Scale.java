package unnamed;

/**
 * The scale of a time line: how many pixels stand for a millisecond.
 */
public class Scale {
	/** Pixels per millisecond. */
	public double factor;

	public Scale(double factor) {
		this.factor = factor;
	}
}
