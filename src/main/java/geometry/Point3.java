package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A point in space, in double precision: the program's own name for a {@link Point3d}.
 */
public class Point3 extends Point3d {

	private static final long serialVersionUID = 1L;

	/** The origin. */
	public Point3() {
		super();
	}

	/** The point of the three coordinates. */
	public Point3(double x, double y, double z) {
		super(x, y, z);
	}

	/** The point of the components of {@code t}. */
	public Point3(Tuple3d t) {
		super(t);
	}
}
