package unnamed;

import java.awt.geom.Point2D;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Matrix4;

/**
 * A view being drawn: the kind of view, and the transform that takes a point of the scene to the view's
 * pixels.
 */
public class RenderContext {
	/** The kind of a view that looks down on the scene. */
	public static final String TOP_VIEW = "top";

	private final String type;
	private final Matrix4 transform;

	/**
	 * @param type      the kind of view
	 * @param transform from the scene to the view's pixels (x right, y down); the identity when null
	 */
	public RenderContext(String type, Matrix4 transform) {
		this.type = type;
		this.transform = new Matrix4();
		if (transform != null)
			this.transform.set(transform);
		else
			this.transform.setIdentity();
	}

	public String getType() {
		return type;
	}

	/** @return the transform from the scene to the view's pixels */
	public Matrix4 getTransform() {
		return transform;
	}

	/** @return where {@code point} of the scene is drawn in the view */
	public Point2D toView(Tuple3d point) {
		Point3d p = new Point3d(point);
		transform.transform(p);
		return new Point2D.Double(p.x, p.y);
	}
}
