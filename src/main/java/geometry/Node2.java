package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A node of a model or path: a point in space, in single precision, that the transforms of Java 3D
 * move.
 */
public class Node2 extends Point3f {

	private static final long serialVersionUID = 1L;

	/** The node at the origin. */
	public Node2() {
		super();
	}

	/** The node at the three coordinates. */
	public Node2(float x, float y, float z) {
		super(x, y, z);
	}

	/** The node at the coordinates of {@code t}. */
	public Node2(Tuple3f t) {
		super(t);
	}

	/** The node at the coordinates of {@code t}, rounded to single precision. */
	public Node2(Tuple3d t) {
		super(t);
	}
}
