package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;

import math.Rotation;

/**
 * A 4x4 transform matrix in double precision, as Java3D's transforms read and write it.
 */
public class Matrix4 extends Matrix4d {
	private static final long serialVersionUID = 1L;

	/** The zero matrix. */
	public Matrix4() {
		super();
	}

	/** A copy of another matrix. */
	public Matrix4(Matrix4d m) {
		super(m);
	}

	/**
	 * Takes the transform apart: where it moves to, how it turns and how it scales (an affine transform
	 * without shear).
	 *
	 * @param position receives the translation, when not null
	 * @param rotation receives the turn as angles about x, y and z (applied z, y, x), when not null
	 * @param scale    receives the scale along each axis, when not null
	 * @param turn     receives the turn as a matrix, when not null
	 */
	public void computeBounds(Vector3 position, Rotation rotation, Vector3 scale, Matrix3d turn) {
		double sx = Math.sqrt(m00 * m00 + m10 * m10 + m20 * m20);
		double sy = Math.sqrt(m01 * m01 + m11 * m11 + m21 * m21);
		double sz = Math.sqrt(m02 * m02 + m12 * m12 + m22 * m22);
		if (position != null)
			position.set(m03, m13, m23);
		if (scale != null)
			scale.set(sx, sy, sz);
		Matrix3d r = new Matrix3d(m00 / nonZero(sx), m01 / nonZero(sy), m02 / nonZero(sz),
				m10 / nonZero(sx), m11 / nonZero(sy), m12 / nonZero(sz),
				m20 / nonZero(sx), m21 / nonZero(sy), m22 / nonZero(sz));
		if (turn != null)
			turn.set(r);
		if (rotation != null)
			rotation.set(Math.atan2(r.m21, r.m22), Math.asin(Math.max(-1, Math.min(1, -r.m20))),
					Math.atan2(r.m10, r.m00));
	}

	private static double nonZero(double v) {
		return v == 0 ? 1 : v;
	}

	/** Puts the turn of the transform (its scale taken out) into {@code rotation}; the matrix is not changed. */
	public void getRotationScale(org.jogamp.vecmath.Quat4d rotation) {
		get(rotation);
	}
}
