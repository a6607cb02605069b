package unnamed;

import java.util.List;

import measure.Angle;
import measure.Position2;

/**
 * The fit of a traced outline: where its centre is ({@link #center}), where the middle of its box is
 * ({@link #origin}), and how far its points lie off their common plane ({@link #error}).
 */
public class FitResult {
	/** The centre of the outline (the mean of its corners), or null when it has none. */
	public Angle center;
	/** The middle of the box around the outline. */
	public Angle origin;
	/** The greatest distance of a corner from the outline's plane (metres); infinite when it has no plane. */
	public double error = Double.POSITIVE_INFINITY;

	/**
	 * @param points    the traced corners
	 * @param tolerance corners nearer than this to the one before are taken as one
	 * @param closed    whether the last corner joins the first (it is then compared with it too)
	 */
	public static FitResult fit(List<Position2> points, double tolerance, boolean closed) {
		FitResult result = new FitResult();
		if (points == null || points.isEmpty())
			return result;
		double sx = 0, sy = 0, sz = 0;
		int n = 0;
		Mesh box = new Mesh();
		Position2 previous = closed ? points.get(points.size() - 1) : null;
		for (int i = 0; i < points.size(); i++) {
			Position2 p = points.get(i);
			if (previous != null && previous != p && previous.distance(p) < tolerance && n > 0)
				continue;
			if (closed && i == points.size() - 1 && n > 0 && p.distance(points.get(0)) < tolerance)
				continue;
			sx += p.x;
			sy += p.y;
			sz += p.z;
			n++;
			box.add(p);
			previous = p;
		}
		if (n == 0)
			return result;
		result.center = new Angle(sx / n, sy / n, sz / n);
		Angle min = box.min(), max = box.max();
		result.origin = new Angle((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
		geometry.Vector3 normal = PlaneFit.normalOf(points);
		if (normal == null)
			return result;
		double worst = 0.0;
		for (Position2 p : points)
			worst = Math.max(worst, Math.abs(normal.x * (p.x - result.center.x) + normal.y * (p.y - result.center.y)
					+ normal.z * (p.z - result.center.z)));
		result.error = worst;
		return result;
	}
}
