package e;

import org.jogamp.vecmath.Point3f;

/**
 * A point in space in single precision (a {@link Point3f}), the origin when made without values.
 */
public class x extends Point3f {

	private static final long serialVersionUID = 1L;

	public x() {
		super();
	}

	public x(float x, float y, float z) {
		super(x, y, z);
	}
}
