package unnamed;

import java.awt.geom.Line2D;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * Finds which vertex or edge of an element's outline the pointer is on, from the outline's points as a
 * view draws them (pixel x, pixel y, depth).
 */
public final class Picking {
	private Picking() {
	}

	/**
	 * @param x          the pointer's pixel column
	 * @param y          the pointer's pixel row
	 * @param projected  the outline's points in the view (x, y in pixels, z the depth)
	 * @param skipped    indices of points that cannot be picked, may be null
	 * @param frontFirst whether, of points equally near the pointer, the one nearer the viewer is taken
	 * @param condition  the view (unused when the points are projected already), may be null
	 * @param tolerance  how far (in pixels) the pointer may be from a point
	 * @return the index of the point nearest the pointer within {@code tolerance}, or -1
	 */
	public static int nearestVertex(int x, int y, List<? extends Tuple3d> projected, List<Integer> skipped,
			boolean frontFirst, Condition condition, double tolerance) {
		if (projected == null)
			return -1;
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < projected.size(); i++) {
			Tuple3d p = projected.get(i);
			if (p == null || (skipped != null && skipped.contains(i)))
				continue;
			double d = Math.hypot(p.x - x, p.y - y);
			boolean nearer = d < bestDistance
					|| (frontFirst && best >= 0 && d == bestDistance && p.z < projected.get(best).z);
			if (d <= tolerance && (best < 0 || nearer)) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	/**
	 * @return the index of the edge (from point i to point i + 1, the last one closing the outline) nearest the
	 *         pointer within {@code tolerance} pixels, or -1; edges from skipped points are left out
	 */
	public static int nearestEdge(int x, int y, List<? extends Tuple3d> projected, List<Integer> skipped,
			Condition condition, double tolerance) {
		if (projected == null || projected.size() < 2)
			return -1;
		int best = -1;
		double bestDistance = tolerance;
		int n = projected.size();
		for (int i = 0; i < n; i++) {
			Tuple3d a = projected.get(i);
			Tuple3d b = projected.get((i + 1) % n);
			if (a == null || b == null || (skipped != null && skipped.contains(i)))
				continue;
			double d = Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	/** @return {@link #nearestVertex} of the projected points, the one nearer the viewer first */
	public static int pickIndex(int x, int y, List<? extends Tuple3d> projected, List<Integer> skipped,
			Condition condition, double tolerance) {
		return nearestVertex(x, y, projected, skipped, true, condition, tolerance);
	}
}
