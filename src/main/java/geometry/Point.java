package geometry;

import org.jogamp.vecmath.Point2d;

/**
 * A point on a picture, in pixels.
 */
public class Point extends Point2d {
	private static final long serialVersionUID = 1L;

	public Point(double x, double y) {
		super(x, y);
	}
}
