package unnamed;

import org.jogamp.java3d.Transform3D;

/**
 * The configuration of a camera of the scene: where it looks from (its transform), its scale,
 * the key of its view, and whether it is the one in use.
 */
public class Camera {
	private final Transform3D transform = new Transform3D();
	private double scale = 1.0;
	private String viewKey;
	private boolean active;

	public Camera(String viewKey) {
		this.viewKey = viewKey;
	}

	/** @return the transform of the camera; changes to it change the camera */
	public Transform3D getTransform() {
		return transform;
	}

	public void setTransform(Transform3D t) {
		transform.set(t);
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/** @return the key of the view the camera belongs to */
	public String getViewKey() {
		return viewKey;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the scene point {@code p} as the user reads it: placed by the project's transform (when there is
	 *         a project), then in the coordinates of {@code environment} (when there is one)
	 */
	public static measure.Angle toDisplay(measure.Angle p, Project project, Environment environment) {
		measure.Angle placed = new measure.Angle(p);
		if (project != null)
			project.getMatrix().transform(placed);
		return environment != null ? environment.toDisplay(placed) : placed;
	}

	/**
	 * @return the scale factors {@code scale}, typed along the axes the user reads (those of {@code project}'s
	 *         transform), along the scene's axes: turned back by the project's transform; a ratio has no unit, so
	 *         the environment's scale plays no part
	 */
	public static geometry.Vector3 convertScale(geometry.Vector3 scale, Environment environment, Project project) {
		geometry.Vector3 turned = new geometry.Vector3(scale);
		if (project != null && project.getMatrix() != null) {
			org.jogamp.vecmath.Matrix3d rotation = new org.jogamp.vecmath.Matrix3d();
			project.getMatrix().getRotationScale(rotation);
			if (rotation.determinant() != 0) {
				rotation.invert();
				rotation.transform(turned);
			}
		}
		return turned;
	}

	/** @return the scene direction {@code d} as the user reads it, as {@link #toDisplay(measure.Angle, Project, Environment)} */
	public static geometry.Vector3 toDisplay(geometry.Vector3 d, Project project, Environment environment) {
		geometry.Vector3 turned = new geometry.Vector3(d);
		if (project != null)
			project.getMatrix().transform(turned);
		return environment != null ? environment.toDisplay(turned) : turned;
	}
}
