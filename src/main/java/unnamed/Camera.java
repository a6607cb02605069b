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
}
