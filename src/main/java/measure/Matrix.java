package measure;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * A 4x4 transform matrix in double precision (a pose, a rotation with a translation): the
 * program's own name for a {@link Matrix4d}, so that it transforms points and vectors and can be
 * handed to Java 3D. It is a {@link geometry.Matrix4} (the same matrix under the name other files use).
 */
public class Matrix extends geometry.Matrix4 {

	private static final long serialVersionUID = 1L;

	/** The zero matrix. */
	public Matrix() {
		super();
	}

	/** A copy of {@code m}. */
	public Matrix(Matrix4d m) {
		super(m);
	}

	/** {@code m} in double precision. */
	public Matrix(Matrix4f m) {
		super();
		set(m);
	}

	/** The matrix of the sixteen values, row by row. */
	public Matrix(double[] values) {
		super();
		set(values);
	}

	/** @return the move the matrix makes (its translation) */
	public Angle getTranslation() {
		org.jogamp.vecmath.Vector3d t = new org.jogamp.vecmath.Vector3d();
		get(t);
		return new Angle(t);
	}
}
