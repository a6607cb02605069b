package unnamed;

import java.util.List;

import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;

/**
 * The plane that best fits the points of an outline.
 */
public final class PlaneFit {
	private PlaneFit() {
	}

	/**
	 * The unit normal of the outline through the points in turn (Newell's sum over its edges: the points
	 * need not lie exactly in one plane). It follows the right-hand rule: counter-clockwise points seen from
	 * above give a normal that points up.
	 *
	 * @return the normal, or null for fewer than three points or points on one line
	 */
	public static Vector3 normalOf(List<? extends Tuple3d> points) {
		if (points == null || points.size() < 3)
			return null;
		double nx = 0, ny = 0, nz = 0;
		for (int i = 0; i < points.size(); i++) {
			Tuple3d a = points.get(i);
			Tuple3d b = points.get((i + 1) % points.size());
			nx += (a.y - b.y) * (a.z + b.z);
			ny += (a.z - b.z) * (a.x + b.x);
			nz += (a.x - b.x) * (a.y + b.y);
		}
		Vector3 n = new Vector3(nx, ny, nz);
		double length = n.length();
		if (length < 1e-12)
			return null;
		n.scale(1 / length);
		return n;
	}

	/** @see #normalOf(List) */
	public static Vector3 normal(List<? extends Tuple3d> points) {
		return normalOf(points);
	}
}
