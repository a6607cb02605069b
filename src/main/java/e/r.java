package e;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

import measure.Matrix;

/**
 * A 4x4 transform matrix in double precision, as the program computes transforms with (a
 * {@link measure.Matrix}).
 */
public class r extends Matrix {

	private static final long serialVersionUID = 1L;

	/** The zero matrix. */
	public r() {
		super();
	}

	/** A copy of {@code m}. */
	public r(Matrix4d m) {
		super(m);
	}

	/** {@code m} in double precision. */
	public r(Matrix4f m) {
		super();
		set(m);
	}
}
