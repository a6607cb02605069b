package e;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * A 4x4 transform matrix in single precision, as the program stores and writes transforms (a
 * {@link Matrix4f}).
 */
public class s extends Matrix4f {

	private static final long serialVersionUID = 1L;

	/** The identity matrix. */
	public s() {
		super();
		setIdentity();
	}

	/** A copy of {@code m}. */
	public s(Matrix4f m) {
		super(m);
	}

	/** {@code m} in single precision. */
	public s(Matrix4d m) {
		super(m);
	}
}
