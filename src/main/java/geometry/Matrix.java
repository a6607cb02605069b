package geometry;

import org.jogamp.vecmath.Matrix4d;

/**
 * A 4x4 transform matrix in double precision: the program's transform (a {@link measure.Matrix}) under the name the files of the geometry package import.
 */
public class Matrix extends measure.Matrix {

	private static final long serialVersionUID = 1L;

	/** The zero matrix. */
	public Matrix() {
		super();
	}

	/** A copy of {@code m}. */
	public Matrix(Matrix4d m) {
		super(m);
	}
}
