package unnamed;

import geometry.Vector3;

/**
 * How a view shows its content: the point it looks at and its zoom. A refresh of the program's view
 * hands it on, and a scan keeps the one it was last shown with.
 */
public class ViewContext {
	private final Vector3 target = new Vector3();
	private double zoom = 1.0;

	/** @return the point the view looks at */
	public Vector3 getTarget() {
		return target;
	}

	public void setTarget(Vector3 point) {
		target.set(point.x, point.y, point.z);
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}
}
