package measure;

import org.jogamp.vecmath.Matrix3d;

/**
 * A turn as a 3x3 rotation matrix (the rotation part of a pose), filled element by element or from a
 * quaternion.
 */
public class RotationData extends Matrix3d {

	private static final long serialVersionUID = 1L;

	/** The zero matrix; the caller fills it. */
	public RotationData() {
		super();
	}
}
