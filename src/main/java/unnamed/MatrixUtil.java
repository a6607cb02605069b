package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * Helpers for transform matrices: identities, products, and writing a matrix out.
 */
public final class MatrixUtil {

	private MatrixUtil() {
	}

	/** @return a new identity matrix in single precision */
	public static e.s newIdentityF() {
		return new e.s();
	}

	/** @return a new identity matrix in double precision */
	public static e.r newIdentity() {
		e.r m = new e.r();
		m.setIdentity();
		return m;
	}

	/** @return {@code m} as a new matrix in double precision, or the identity when it is null */
	public static e.r toMatrix(Matrix4d m) {
		return m != null ? new e.r(m) : newIdentity();
	}

	/** @return the product of the matrices, in their order (the last one applies first); null ones are skipped */
	public static e.r multiply(Matrix4d[] matrices) {
		e.r result = newIdentity();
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
	public static e.r combine(Matrix4f world, Matrix4d local) {
		return multiply(new Matrix4d[] { world != null ? new e.r(world) : null, local });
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
