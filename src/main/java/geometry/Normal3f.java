package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A direction in space: a normal, an axis or a basis vector. It is a {@link Vector3}, so it goes
 * wherever the program or Java 3D takes a vector.
 */
public class Normal3f extends Vector3 {

	private static final long serialVersionUID = 1L;

	/** The zero vector. */
	public Normal3f() {
		super();
	}

	/** A vector of the three components. */
	public Normal3f(double x, double y, double z) {
		super(x, y, z);
	}

	/** A vector of the components of {@code t}. */
	public Normal3f(Tuple3d t) {
		super(t);
	}

	/** A vector of the components of {@code t}. */
	public Normal3f(Tuple3f t) {
		super(t);
	}
}
