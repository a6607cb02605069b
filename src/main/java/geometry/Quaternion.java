package geometry;

import org.jogamp.vecmath.Quat4d;

/**
 * A turn as a unit quaternion in double precision, as a {@link Matrix4} gives and takes its rotation.
 */
public class Quaternion extends Quat4d {

	private static final long serialVersionUID = 1L;

	/** The quaternion (0, 0, 0, 0); a matrix fills it. */
	public Quaternion() {
		super();
	}

	/** The quaternion (x, y, z, w), normalized. */
	public Quaternion(double x, double y, double z, double w) {
		super(x, y, z, w);
	}
}
