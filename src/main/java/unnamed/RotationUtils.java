package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * Builds the points and directions that the route and profile editors take from the numbers typed in them.
 */
public final class RotationUtils {

	private RotationUtils() {
	}

	/** @return the point at the position typed */
	public static Point3 fromPosition(double x, double y, double z) {
		return new Point3(x, y, z);
	}

	/** @return the point of the coordinates of a stored position */
	public static Point3 fromCoordinates(double x, double y, double z) {
		return new Point3(x, y, z);
	}

	/**
	 * @return the direction typed, as a unit vector; the zero vector stays zero (no direction)
	 */
	public static Vector3 fromDirection(double x, double y, double z) {
		Vector3 v = new Vector3(x, y, z);
		double length = v.length();
		if (length > 0) {
			v.scale(1.0 / length);
		}
		return v;
	}

	/** @return the vector from the origin to the point of the three coordinates */
	public static Vector3 toVector3(double x, double y, double z) {
		return new Vector3(x, y, z);
	}

	/** @return the point at the position {@code v} */
	public static Point3 toPoint(Vector3 v) {
		return new Point3(v.x, v.y, v.z);
	}

	/** @return the transform a scan without a pose of its own is shown with: the identity */
	public static geometry.Matrix4 defaultTransform() {
		geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		return m;
	}
}
