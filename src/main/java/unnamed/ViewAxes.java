package unnamed;

import geometry.Matrix4;
import geometry.Vector3;

/**
 * The axes of a view, in the scene's coordinates: the columns of the rotation of the view's transform (its
 * right, up and depth directions).
 */
public class ViewAxes {
	private final Matrix4 transform;

	/** @param transform the transform the view is shown with */
	public ViewAxes(Matrix4 transform) {
		this.transform = new Matrix4(transform);
	}

	/** @return the view's first axis (to the right) */
	public Vector3 getFirstAxis() {
		return new Vector3(transform.m00, transform.m10, transform.m20);
	}

	/** @return the view's second axis (up) */
	public Vector3 getSecondAxis() {
		return new Vector3(transform.m01, transform.m11, transform.m21);
	}

	/** @return the view's third axis (towards the viewer) */
	public Vector3 getThirdAxis() {
		return new Vector3(transform.m02, transform.m12, transform.m22);
	}
}
