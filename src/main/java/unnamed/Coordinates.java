package unnamed;

import org.jogamp.vecmath.Matrix4d;

import measure.Matrix;
import measure.Position2;

/**
 * Converts placements between the program's axes and the axes of the files it exchanges. Both use
 * the same axes: {@link #CORRECTION}, the turn from one to the other, is the identity, and converting
 * gives a copy.
 */
public final class Coordinates {
	/** The turn from the exchanged files' axes to the program's. */
	public static final Matrix CORRECTION = MatUtil.identity();

	private Coordinates() {
	}

	/** @return the orientation {@code m} in the axes of the exchanged files */
	public static Matrix exportOrientation(Matrix4d m) {
		return MatUtil.multiply(new Matrix4d[] { MatUtil.invert(CORRECTION), m });
	}

	/** @return the orientation {@code m}, read from an exchanged file, in the program's axes */
	public static Matrix importOrientation(Matrix4d m) {
		return MatUtil.multiply(new Matrix4d[] { CORRECTION, m });
	}

	/** @return the point {@code p} in the axes of the exchanged files */
	public static Position2 exportPosition(Position2 p) {
		Position2 result = new Position2(p);
		MatUtil.invert(CORRECTION).transform(result);
		return result;
	}

	/** @return the displacement (x, y, z), as it is shown and typed, in the program's axes */
	public static geometry.Vector3 fromDisplay(double x, double y, double z) {
		geometry.Vector3 result = new geometry.Vector3(x, y, z);
		CORRECTION.transform(result);
		return result;
	}

	/** @return the displacement (x, y, z) of the program's axes as it is shown */
	public static geometry.Vector3 toDisplay(double x, double y, double z) {
		geometry.Vector3 result = new geometry.Vector3(x, y, z);
		MatUtil.invert(CORRECTION).transform(result);
		return result;
	}

	/** @return the same as {@link #toDisplay(double, double, double)}: the point (x, y, z) as it is shown */
	public static geometry.Vector3 toVector(double x, double y, double z) {
		return toDisplay(x, y, z);
	}

	/** @return the axis of a turn, typed as (x, y, z), in the program's axes */
	public static measure.Angle toRotation(double x, double y, double z) {
		geometry.Vector3 axis = fromDisplay(x, y, z);
		return new measure.Angle(axis.x, axis.y, axis.z);
	}

	/** @return the point {@code p}, read from an exchanged file, in the program's axes */
	public static Position2 importPosition(Position2 p) {
		Position2 result = new Position2(p);
		CORRECTION.transform(result);
		return result;
	}

	/** The same as {@link #importOrientation(Matrix4d)}: the pose {@code m}, as it is typed, in the program's axes. */
	public static Matrix convert(Matrix4d m) {
		return importOrientation(m);
	}

	/** @return the direction {@code a}, read from an exchanged file, in the program's axes */
	public static measure.Angle fromAngle(measure.Angle a) {
		geometry.Vector3 v = fromDisplay(a.x, a.y, a.z);
		return new measure.Angle(v.x, v.y, v.z);
	}

	/** @return the place of the pose {@code m}, read from an exchanged file, in the program's axes */
	public static measure.Angle fromMatrix(Matrix4d m) {
		Matrix pose = importOrientation(m);
		return new measure.Angle(pose.m03, pose.m13, pose.m23);
	}

	/** @return {@code point} transformed by {@code matrix} */
	public static measure.Angle transform(org.jogamp.vecmath.Tuple3d point, Matrix matrix) {
		org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point);
		if (matrix != null)
			matrix.transform(p);
		return new measure.Angle(p);
	}
}
