package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import measure.Angle;

/**
 * Applies placements (4x4 matrices) to points, and writes placements as text.
 */
public final class MatrixFactory2 {
	private MatrixFactory2() {
	}

	/** @return {@code point} moved by {@code matrix} (in place); {@code point} itself when there is no matrix */
	public static Angle transform(Angle point, Matrix4d matrix) {
		if (matrix != null)
			matrix.transform(point);
		return point;
	}

	/**
	 * @param matrix    a placement
	 * @param degrees   whether the turn is written in degrees (else radians)
	 * @param withScale whether the scale is written too
	 * @return the placement as text: the position "x y z", the turn about the x, y and z axes, then the
	 *         scale when asked
	 */
	public static String toText(Matrix4d matrix, boolean degrees, boolean withScale) {
		Vector3d position = new Vector3d();
		matrix.get(position);
		double[] turn = MatUtil.toEulerAngles(matrix);
		if (degrees)
			for (int i = 0; i < turn.length; i++)
				turn[i] = Math.toDegrees(turn[i]);
		String text = String.format(Locale.US, "%.4f %.4f %.4f %.4f %.4f %.4f", position.x, position.y, position.z,
				turn[0], turn[1], turn[2]);
		return withScale ? text + String.format(Locale.US, " %.4f", matrix.getScale()) : text;
	}
}
