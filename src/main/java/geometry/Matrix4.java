package geometry;

import org.jogamp.vecmath.Matrix4d;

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
}
