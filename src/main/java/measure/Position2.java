package measure;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A position in space, in double precision (a vertex, a camera position): the program's own name
 * for a {@link Point3d}, with its distances.
 */
public class Position2 extends PointValue {

	private static final long serialVersionUID = 1L;

	/** The origin. */
	public Position2() {
		super();
	}

	/** The position of the three coordinates. */
	public Position2(double x, double y, double z) {
		super(x, y, z);
	}

	/** The position of the coordinates of {@code t}. */
	public Position2(Tuple3d t) {
		super(t);
	}

	/** The position of the coordinates of {@code t}. */
	public Position2(Tuple3f t) {
		super(t);
	}

	/** The position of the three coordinates {x, y, z}. */
	public Position2(double[] xyz) {
		super(xyz);
	}

	/** @return the same coordinates as an {@link Angle}, the program's other name for a point */
	public Angle toAngle() {
		return new Angle(this);
	}
}
