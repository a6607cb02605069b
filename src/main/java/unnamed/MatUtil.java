package unnamed;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;

import measure.Matrix;

/**
 * Helpers for transform matrices in double precision: identities, inverses, products, the turn
 * between two placements, and matrices as text.
 */
public final class MatUtil {

	private MatUtil() {
	}

	/** @return a new identity matrix */
	public static Matrix identity() {
		Matrix m = new Matrix();
		m.setIdentity();
		return m;
	}

	/** @return a new identity matrix, to be filled in (by {@link #readRow}, say) */
	public static Matrix newMatrix() {
		return identity();
	}

	/** @return a new identity matrix */
	public static Matrix createMatrix() {
		return identity();
	}

	/** @return the inverse of {@code m} as a new matrix; {@code m} is left as it is */
	public static Matrix invert(Matrix4d m) {
		Matrix inverse = new Matrix(m);
		inverse.invert();
		return inverse;
	}

	/** @return the product of the matrices, in their order (the last one applies first); null ones are skipped */
	public static Matrix multiply(Matrix4d[] matrices) {
		Matrix result = identity();
		for (Matrix4d m : matrices)
			if (m != null)
				result.mul(m);
		return result;
	}

	/**
	 * The product of matrices in double or single precision.
	 *
	 * @param matrices {@link Matrix4d} or {@link Matrix4f} values, in their order; others are skipped
	 * @return their product
	 */
	public static Matrix multiply(Object[] matrices) {
		Matrix result = identity();
		for (Object m : matrices)
			if (m instanceof Matrix4d)
				result.mul((Matrix4d) m);
			else if (m instanceof Matrix4f)
				result.mul(new Matrix4d((Matrix4f) m));
		return result;
	}

	/**
	 * @return the turn that brings the orientation of {@code from} to that of {@code to}, about an axis
	 *         through the origin (its angle from 0 to 2 pi)
	 */
	public static AxisAngle4d rotationBetween(Matrix4d from, Matrix4d to) {
		Quat4d a = new Quat4d();
		Quat4d b = new Quat4d();
		from.get(a);
		to.get(b);
		a.inverse();
		b.mul(a);
		AxisAngle4d turn = new AxisAngle4d();
		turn.set(b);
		return turn;
	}

	/**
	 * @return the turn of {@code m} as angles about x, y and z in radians (applied z, then y, then x),
	 *         its scale taken out
	 */
	public static double[] toEulerAngles(Matrix4d m) {
		math.Rotation rotation = new math.Rotation();
		new geometry.Matrix4(m).computeBounds(null, rotation, null, null);
		return new double[] { rotation.x, rotation.y, rotation.z };
	}

	/**
	 * @param axisX  where the x axis points
	 * @param axisY  where the y axis points
	 * @param axisZ  where the z axis points
	 * @param origin where the origin lies
	 * @return the placement that maps the unit axes and the origin to those given
	 */
	public static Matrix fromAxes(Tuple3d axisX, Tuple3d axisY, Tuple3d axisZ, Tuple3d origin) {
		Matrix m = identity();
		m.m00 = axisX.x;
		m.m10 = axisX.y;
		m.m20 = axisX.z;
		m.m01 = axisY.x;
		m.m11 = axisY.y;
		m.m21 = axisY.z;
		m.m02 = axisZ.x;
		m.m12 = axisZ.y;
		m.m22 = axisZ.z;
		m.m03 = origin.x;
		m.m13 = origin.y;
		m.m23 = origin.z;
		return m;
	}

	/** @return the matrix as four lines of text, one a row: its number, then its four values, apart by spaces */
	public static String format(Matrix4d m) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			if (row > 0)
				text.append('\n');
			text.append(row);
			for (int col = 0; col < 4; col++)
				text.append(' ').append(m.getElement(row, col));
		}
		return text.toString();
	}

	/**
	 * Reads a row of a matrix, as {@link #format} writes it.
	 *
	 * @param fields the row's number, then its values
	 * @param m      the matrix the row is set in
	 */
	public static void readRow(String[] fields, Matrix4d m) {
		int row = Integer.parseInt(fields[0].trim());
		for (int col = 0; col < 4 && col + 1 < fields.length; col++)
			m.setElement(row, col, Double.parseDouble(fields[col + 1].trim()));
	}

	/**
	 * @return the transform that scales by (sx, sy, sz) and turns by {@code angle} (radians, about the vertical z
	 *         axis) about the centre (cx, cy, cz), then moves by (px, py, pz) from the origin (ox, oy, oz)
	 */
	public static Matrix buildTransform(double px, double py, double pz, double angle, double cx, double cy,
			double cz, double ox, double oy, double oz, double sx, double sy, double sz) {
		Matrix toCentre = identity();
		toCentre.setTranslation(new org.jogamp.vecmath.Vector3d(-cx, -cy, -cz));
		Matrix scale = identity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Matrix turn = identity();
		turn.rotZ(angle);
		Matrix back = identity();
		back.setTranslation(new org.jogamp.vecmath.Vector3d(cx + ox + px, cy + oy + py, cz + oz + pz));
		return multiply(new Matrix4d[] { back, turn, scale, toCentre });
	}

	/**
	 * Reads the matrix of the file {@code path}, as {@link #format} writes it (a line a row: its number, then
	 * its values); rows not there stay those of the identity.
	 */
	public static Matrix fromFile(java.nio.file.Path path) {
		Matrix m = identity();
		try {
			for (String line : java.nio.file.Files.readAllLines(path)) {
				String[] fields = line.trim().split("[\\s,;]+");
				if (fields.length == 5 && fields[0].matches("[0-3]"))
					readRow(fields, m);
			}
		} catch (java.io.IOException | java.io.UncheckedIOException | NumberFormatException e) {
			Log.logger.warn(Log.describe(e));
		}
		return m;
	}

	/** @return the direction (x, y, z) turned by the rotation of {@code m} (as it is when {@code m} is null) */
	public static measure.Angle toAngle(double x, double y, double z, Matrix4d m) {
		if (m == null)
			return new measure.Angle(x, y, z);
		return new measure.Angle(m.m00 * x + m.m01 * y + m.m02 * z, m.m10 * x + m.m11 * y + m.m12 * z,
				m.m20 * x + m.m21 * y + m.m22 * z);
	}

	/** @return the rotation matrix of the turn {@code q} */
	public static measure.RotationData toRotationData(Quat4d q) {
		measure.RotationData r = new measure.RotationData();
		Quat4d unit = new Quat4d(q);
		unit.normalize();
		r.set(unit);
		return r;
	}

	/** Sets the translation of {@code m} to the place {@code location}. */
	public static void applyLocation(Matrix4d m, measure.Locatable location) {
		m.setTranslation(new org.jogamp.vecmath.Vector3d(location.getX(), location.getY(), location.getZ()));
	}

	/** Sets the rotation of {@code m} to {@code rotation}, keeping its translation. */
	public static void applyRotation(Matrix4d m, org.jogamp.vecmath.Matrix3d rotation) {
		m.setRotationScale(rotation);
	}
}
