package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A position or displacement in space, in double precision: a {@link Vector3} under the name the
 * account screens use (one class under two names).
 */
public class Vector extends Vector3 {

	private static final long serialVersionUID = 1L;

	/** The zero vector. */
	public Vector() {
		super();
	}

	/** The vector of the three coordinates. */
	public Vector(double x, double y, double z) {
		super(x, y, z);
	}

	/** The vector of the coordinates of {@code t}. */
	public Vector(Tuple3d t) {
		super(t);
	}
}
