package measure;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in space, in double precision: what the program's two names for a point, {@link Angle} and
 * {@link Position2}, have in common, so that either is handed where a point value is measured.
 */
public class PointValue extends Point3d {

	private static final long serialVersionUID = 1L;

	/** The origin. */
	public PointValue() {
		super();
	}

	/** The point of the three coordinates. */
	public PointValue(double x, double y, double z) {
		super(x, y, z);
	}

	/** The point of the coordinates of {@code t}. */
	public PointValue(Tuple3d t) {
		super(t);
	}

	/** The point of the coordinates of {@code t}. */
	public PointValue(Tuple3f t) {
		super(t);
	}

	/** The point of the three coordinates {x, y, z}. */
	public PointValue(double[] xyz) {
		super(xyz);
	}
}
