package unnamed;

import geometry.Matrix4;
import measure.Angle;
import measure.Range;

/**
 * Takes a drag in a view back into the scene: the pixel where the drag began and the one the pointer is at
 * now become points of the project (on the view's plane of depth 0).
 */
public class DragProjection {
	private final Angle current;
	private final Angle start;

	/**
	 * @param condition the view dragged in (its transform takes the scene to pixels); without one, pixels are
	 *                  taken as scene units
	 * @param current   the pixel the pointer is at
	 * @param start     the pixel the drag began at
	 * @param project   the project whose points are moved (its transform places them in the scene), may be null
	 */
	public DragProjection(Condition condition, Range current, Range start, Project project) {
		Matrix4 back = new Matrix4();
		back.setIdentity();
		RenderContext view = condition == null ? null : condition.getView();
		if (view != null && Math.abs(view.getTransform().determinant()) > 1e-12)
			back.invert(view.getTransform());
		if (project != null && Math.abs(project.getMatrix().determinant()) > 1e-12) {
			Matrix4 unplace = new Matrix4();
			unplace.invert(project.getMatrix());
			unplace.mul(back);
			back = unplace;
		}
		this.current = unproject(back, current);
		this.start = unproject(back, start);
	}

	private static Angle unproject(Matrix4 back, Range pixel) {
		Angle p = new Angle(pixel.x, pixel.y, 0.0);
		back.transform(p);
		return p;
	}

	/** @return the scene point under the pointer now */
	public Angle currentPoint() {
		return new Angle(current);
	}

	/** @return the scene point where the drag began */
	public Angle startPoint() {
		return new Angle(start);
	}

	/** The same as {@link #startPoint()}. */
	public Angle getStart() {
		return startPoint();
	}

	/** The same as {@link #currentPoint()}. */
	public Angle getEnd() {
		return currentPoint();
	}
}
