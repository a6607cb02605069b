package math;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A rotation as three angles in radians, about the x, y and z axes (applied in the order z, y, x).
 */
public class Rotation extends Vector3d {
	private static final long serialVersionUID = 1L;

	/** No rotation. */
	public Rotation() {
	}

	public Rotation(double x, double y, double z) {
		super(x, y, z);
	}

	public Rotation(Tuple3d angles) {
		super(angles);
	}
}
