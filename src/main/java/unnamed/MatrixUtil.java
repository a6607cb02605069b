package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import measure.Matrix;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * Helpers for transform matrices: identities, products, and writing a matrix out.
 */
public final class MatrixUtil {

	private MatrixUtil() {
	}

	/** @return a new identity matrix in single precision */
	public static Matrix4f newIdentityF() {
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		return m;
	}

	/** @return a new identity matrix in double precision */
	public static Matrix newIdentity() {
		Matrix m = new Matrix();
		m.setIdentity();
		return m;
	}

	/** @return the inverse of {@code m} as a new matrix; {@code m} is left as it is */
	public static Matrix invert(Matrix4d m) {
		Matrix inverse = new Matrix(m);
		inverse.invert();
		return inverse;
	}

	/** @return the transpose of {@code m} as a new matrix */
	public static Matrix transpose(Matrix4d m) {
		Matrix t = new Matrix(m);
		t.transpose();
		return t;
	}

	/** @return the product of the matrices, in their order (the last one applies first); null ones are skipped */
	public static Matrix combine(Matrix4d... matrices) {
		return multiply(matrices);
	}

	/**
	 * The product of matrices in double or single precision.
	 *
	 * @param matrices {@link Matrix4d} or {@link Matrix4f} values, in their order; others are skipped
	 * @return their product
	 */
	public static Matrix compose(Object[] matrices) {
		Matrix result = newIdentity();
		for (Object m : matrices)
			if (m instanceof Matrix4d)
				result.mul((Matrix4d) m);
			else if (m instanceof Matrix4f)
				result.mul(new Matrix((Matrix4f) m));
		return result;
	}

	/**
	 * Reads a matrix from a text file: its sixteen values row by row, apart by spaces, commas or line
	 * ends.
	 *
	 * @return the matrix, or null (with the reason logged) when the file cannot be read as one
	 */
	public static Matrix load(java.nio.file.Path file) {
		try {
			String[] fields = new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8)
					.trim().split("[\\s,;]+");
			if (fields.length < 16) {
				Log.logger.error("Not a matrix: " + file);
				return null;
			}
			double[] values = new double[16];
			for (int i = 0; i < 16; i++)
				values[i] = Double.parseDouble(fields[i]);
			return new Matrix(new Matrix4d(values));
		} catch (IOException | NumberFormatException ex) {
			Log.logger.error("Cannot read a matrix from " + file + ": " + ex);
			return null;
		}
	}

	/** @return {@code m} as a new matrix in double precision, or the identity when it is null */
	public static Matrix toMatrix(Matrix4d m) {
		return m != null ? new Matrix(m) : newIdentity();
	}

	/** @return the product of the matrices, in their order (the last one applies first); null ones are skipped */
	public static Matrix multiply(Matrix4d[] matrices) {
		Matrix result = newIdentity();
		for (Matrix4d m : matrices)
			if (m != null)
				result.mul(m);
		return result;
	}

	/** @return a new identity transform */
	public static geometry.Matrix4 identity() {
		geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		return m;
	}

	/** @return the turn of {@code m} as angles about x, y and z in radians (see {@link MatUtil#toEulerAngles}) */
	public static double[] toAngles(Matrix4d m) {
		return MatUtil.toEulerAngles(m);
	}

	/** @return a new identity transform, to be given a translation and a turn */
	public static geometry.Matrix4 createTransform() {
		return identity();
	}

	/** @return a new identity matrix (a transform that leaves a model's scale as it is) */
	public static geometry.Matrix createMatrix() {
		geometry.Matrix m = new geometry.Matrix();
		m.setIdentity();
		return m;
	}

	/** @return the product {@code a} times {@code b} ({@code b} applies first), or null when one is null */
	public static geometry.Matrix4 multiply(Matrix4d a, Matrix4d b) {
		if (a == null || b == null)
			return null;
		geometry.Matrix4 m = new geometry.Matrix4(a);
		m.mul(b);
		return m;
	}

	/** @return the inverse of {@code m}, or null when it is null or has none */
	public static geometry.Matrix4 inverse(Matrix4d m) {
		if (m == null || m.determinant() == 0)
			return null;
		geometry.Matrix4 inverse = new geometry.Matrix4(m);
		inverse.invert();
		return inverse;
	}

	/**
	 * @param world the placement of the whole, may be null
	 * @param local the transform inside it, may be null
	 * @return the placement followed by the transform
	 */
	public static Matrix combine(Matrix4f world, Matrix4d local) {
		return multiply(new Matrix4d[] { world != null ? new Matrix(world) : null, local });
	}

	/**
	 * Writes a matrix as a frame record: the prefix, then the sixteen values row by row. A failure is
	 * logged.
	 *
	 * @param m       the matrix
	 * @param out     where to write
	 * @param version the version of the format written (every version writes a matrix alike)
	 * @param prefix  what the record starts with
	 */
	public static void write(Matrix4f m, DataOutputStream out, String version, String prefix) {
		try {
			out.writeUTF(prefix != null ? prefix : "");
			for (int row = 0; row < 4; row++)
				for (int col = 0; col < 4; col++)
					out.writeFloat(m.getElement(row, col));
		} catch (IOException ex) {
			Log.logger.error("Cannot write a matrix: " + ex);
		}
	}
}
