package measure;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in space, in double precision (a corner, a vertex, a position read from a file): the
 * program's own name for a {@link Point3d}, so that it can be handed to Java 3D wherever that
 * takes a point, and measured with its distances.
 */
public class Angle extends PointValue implements Locatable {

	private static final long serialVersionUID = 1L;

	/** The origin. */
	public Angle() {
		super();
	}

	/** The point of the three coordinates. */
	public Angle(double x, double y, double z) {
		super(x, y, z);
	}

	/** The point of the coordinates of {@code t}. */
	public Angle(Tuple3d t) {
		super(t);
	}

	/** The point of the coordinates of {@code t}. */
	public Angle(Tuple3f t) {
		super(t);
	}

	/** The point of the three coordinates {x, y, z}. */
	public Angle(double[] xyz) {
		super(xyz);
	}
}
