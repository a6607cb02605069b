package unnamed;

import geometry.Normal3f;

/**
 * Helpers for angles and directions.
 */
public final class AngleUtils {

	private AngleUtils() {
	}

	/** @return the cross product {@code a} x {@code b}, a new vector at right angles to both */
	public static Normal3f cross(Normal3f a, Normal3f b) {
		Normal3f result = new Normal3f();
		result.cross(a, b);
		return result;
	}

	/** @return {@code radians} in degrees */
	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** @return {@code degrees} in radians */
	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}
}
