package e;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;

/**
 * A point in space in double precision (a {@link Point3}), the origin when made without values.
 */
public class w extends Point3 {

	private static final long serialVersionUID = 1L;

	public w() {
		super();
	}

	/** A copy of {@code t}. */
	public w(Tuple3d t) {
		super(t);
	}
}
