package unnamed;

import org.jogamp.vecmath.Tuple3d;

import measure.Position2;
import measure.Unit;

/**
 * Small geometry helpers of the views: the vector between two points, and angle units.
 */
public final class ViewMath {

	private ViewMath() {
	}

	/** @return the vector from {@code from} to {@code to} */
	public static Unit vectorBetween(Tuple3d from, Tuple3d to) {
		Unit v = new Unit(to);
		v.sub(from);
		return v;
	}

	/** @return the distance between two points */
	public static double distance(Tuple3d a, Tuple3d b) {
		return vectorBetween(a, b).length();
	}

	/** @return the point halfway between two points */
	public static Position2 midpoint(Tuple3d a, Tuple3d b) {
		Position2 m = new Position2(a);
		m.interpolate(b, 0.5);
		return m;
	}

	/** @return the unit vector pointing from {@code from} to {@code to}; zero when they are the same point */
	public static Unit direction(Tuple3d from, Tuple3d to) {
		Unit v = vectorBetween(from, to);
		if (v.length() > 0)
			v.normalize();
		return v;
	}

	/** @return {@code a} less {@code b} */
	public static Unit difference(Tuple3d a, Tuple3d b) {
		return vectorBetween(b, a);
	}

	/** @return the dot product of two vectors */
	public static double dot(Tuple3d a, Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	/** @return the cross product of two vectors */
	public static Unit cross(Tuple3d a, Tuple3d b) {
		return new Unit(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}

	/** @return {@code degrees} in radians */
	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	/** @return {@code radians} in degrees */
	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	/** @return the point that transforms turn and scale about: the world's origin (a new vector each time) */
	public static geometry.Vector3 getCenter() {
		return new geometry.Vector3();
	}

	/** @return {@code value} rounded to the millionth (a length in metres loses its noise below a micrometre) */
	public static double quantize(double value) {
		return Math.round(value * 1e6) / 1e6;
	}

	/** @return the heading {@code radians} as a turn about the vertical axis, between -pi and pi */
	public static double toRotation(double radians) {
		return Math.atan2(Math.sin(radians), Math.cos(radians));
	}

	/**
	 * @return {@code v} projected into the plane of {@code normal} (its part along the normal taken off), made
	 *         unit length when {@code normalize}
	 */
	public static geometry.Vector3 project(Tuple3d v, Tuple3d normal, boolean normalize) {
		geometry.Vector3 result = new geometry.Vector3(v);
		if (normal != null) {
			double nn = normal.x * normal.x + normal.y * normal.y + normal.z * normal.z;
			if (nn > 0.0) {
				double k = (v.x * normal.x + v.y * normal.y + v.z * normal.z) / nn;
				result.x -= k * normal.x;
				result.y -= k * normal.y;
				result.z -= k * normal.z;
			}
		}
		if (normalize && result.length() > 0.0)
			result.normalize();
		return result;
	}

	/**
	 * @return {@code point} moved as {@code from} is moved to {@code to}; {@code pivot} is the point the move is
	 *         taken about (a move turns nothing, so it only has to be given)
	 */
	public static measure.Angle transformPoint(Tuple3d from, Tuple3d to, Tuple3d point, Tuple3d pivot) {
		if (from == null || to == null || point == null)
			return null;
		return new measure.Angle(point.x + to.x - from.x, point.y + to.y - from.y, point.z + to.z - from.z);
	}
}
