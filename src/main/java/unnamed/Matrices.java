package unnamed;

import org.jogamp.vecmath.Matrix4d;

import measure.Matrix;

/**
 * Matrices of poses.
 */
public final class Matrices {
	private Matrices() {
	}

	/** @return the matrix of the pose {@code pose} (the identity for none) */
	public static Matrix matrixOf(Matrix4d pose) {
		if (pose == null) {
			Matrix identity = new Matrix();
			identity.setIdentity();
			return identity;
		}
		return new Matrix(pose);
	}
}
