package geometry;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Three components in single precision (a vector, or a colour's red, green and blue from 0 to 1): the
 * program's own name for a {@link Vector3f}.
 */
public class Vec3 extends Vector3f {

	private static final long serialVersionUID = 1L;

	/** The three components. */
	public Vec3(float x, float y, float z) {
		super(x, y, z);
	}

	/** The components of {@code t}. */
	public Vec3(Tuple3f t) {
		super(t);
	}
}
