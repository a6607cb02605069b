package e;

import org.jogamp.vecmath.Point2d;

/**
 * A point on the screen or on a drawing, in double precision (a {@link Point2d}).
 */
public class t extends Point2d {

	private static final long serialVersionUID = 1L;

	public t(double x, double y) {
		super(x, y);
	}
}
