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
	 * The placement the transform dialog's entries give: scaled about the base point, moved from the source
	 * type's coordinates into the target type's, then moved by the offset.
	 *
	 * @param customOffset whether the object is moved so that its origin comes to {@code values}; else it stays
	 * @param position     the object's origin as the user reads it, or null for zero
	 * @param values       where the origin is to come, as the user reads it
	 * @param base         the point the scale is about
	 * @param scale        the scale factors along x, y and z
	 * @param project      the project whose transform turns what the user reads, or null
	 * @param targetType   the coordinate type the object is to be given in (its settings snapshot's placement)
	 * @param sourceType   the coordinate type the object is given in now
	 * @return the placement
	 */
	public static measure.Matrix create(boolean customOffset, Angle position, geometry.Vector3 values,
			geometry.Vector3 base, geometry.Vector3 scale, Project project, Item targetType, Item sourceType) {
		Matrix4d toBase = translation(base, -1);
		Matrix4d scaling = new Matrix4d();
		scaling.setIdentity();
		if (scale != null) {
			scaling.m00 = scale.x;
			scaling.m11 = scale.y;
			scaling.m22 = scale.z;
		}
		Matrix4d fromBase = translation(base, 1);
		Matrix4d types = MatUtil.multiply(new Matrix4d[] { MatUtil.invert(placementOf(targetType)), placementOf(sourceType) });
		Vector3d offset = new Vector3d();
		if (customOffset && values != null) {
			offset.set(values);
			if (position != null)
				offset.sub(position);
			offset = Camera.convertScale(new geometry.Vector3(offset), null, project);
		}
		Matrix4d move = translation(offset, 1);
		return MatUtil.multiply(new Matrix4d[] { move, types, fromBase, scaling, toBase });
	}

	private static Matrix4d translation(org.jogamp.vecmath.Tuple3d by, double sign) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		if (by != null)
			m.setTranslation(new Vector3d(by.x * sign, by.y * sign, by.z * sign));
		return m;
	}

	private static Matrix4d placementOf(Item type) {
		ConfigSnapshot settings = type != null ? type.getConfigSnapshot() : null;
		return settings != null ? settings.getTransform(false) : MatUtil.identity();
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
