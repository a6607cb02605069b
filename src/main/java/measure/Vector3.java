package measure;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A vector in space, in double precision: the program's own name for a {@link Vector3d}, so that
 * it can be handed to Java 3D wherever that takes a vector.
 */
public class Vector3 extends Vector3d {

	private static final long serialVersionUID = 1L;

	/** The zero vector. */
	public Vector3() {
		super();
	}

	/** A vector of the three components. */
	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	/** A vector of the components of {@code t}. */
	public Vector3(Tuple3d t) {
		super(t);
	}

	/** A vector of the components of {@code t}. */
	public Vector3(Tuple3f t) {
		super(t);
	}

	/** A vector of the three components {x, y, z}. */
	public Vector3(double[] xyz) {
		super(xyz);
	}
}
