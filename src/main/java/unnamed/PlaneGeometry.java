package unnamed;

import measure.Position2;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Plane geometry of outlines: circle through three points, distances to circles, triangles and segments.
 */
public final class PlaneGeometry {
	private PlaneGeometry() {
	}

	/** @return the centre of the circle through {@code a}, {@code b} and {@code c} (their mean when on one line) */
	public static Position2 circumcenter(Tuple3d a, Tuple3d b, Tuple3d c) {
		Vector3d ab = new Vector3d(), ac = new Vector3d(), n = new Vector3d();
		ab.sub(b, a);
		ac.sub(c, a);
		n.cross(ab, ac);
		double d = 2.0 * n.lengthSquared();
		if (d < 1e-24)
			return new Position2((a.x + b.x + c.x) / 3.0, (a.y + b.y + c.y) / 3.0, (a.z + b.z + c.z) / 3.0);
		Vector3d t1 = new Vector3d(), t2 = new Vector3d();
		t1.cross(n, ab);
		t1.scale(ac.lengthSquared());
		t2.cross(ac, n);
		t2.scale(ab.lengthSquared());
		t1.add(t2);
		t1.scale(1.0 / d);
		return new Position2(a.x + t1.x, a.y + t1.y, a.z + t1.z);
	}

	/** @return the distance from (x, y) to the circle of {@code radius} about (cx, cy): negative inside */
	public static double distanceToCircle(double x, double y, double cx, double cy, double radius) {
		return Math.hypot(x - cx, y - cy) - radius;
	}

	/** @return the distance from {@code p} to the segment from {@code a} to {@code b} */
	public static double distanceToSegment(Tuple3d p, Tuple3d a, Tuple3d b) {
		Vector3d ab = new Vector3d(), ap = new Vector3d();
		ab.sub(b, a);
		ap.sub(p, a);
		double len = ab.lengthSquared();
		double t = len == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, ap.dot(ab) / len));
		ab.scale(t);
		ap.sub(ab);
		return ap.length();
	}

	/** @return the distance from {@code p} to the triangle {@code a b c} */
	public static double distanceToTriangle(Tuple3d p, Tuple3d a, Tuple3d b, Tuple3d c) {
		Vector3d ab = new Vector3d(), ac = new Vector3d(), n = new Vector3d(), ap = new Vector3d();
		ab.sub(b, a);
		ac.sub(c, a);
		n.cross(ab, ac);
		if (n.lengthSquared() > 1e-24) {
			n.normalize();
			ap.sub(p, a);
			double h = ap.dot(n);
			Vector3d q = new Vector3d(p.x - h * n.x, p.y - h * n.y, p.z - h * n.z);
			if (inside(q, a, b, n) && inside(q, b, c, n) && inside(q, c, a, n))
				return Math.abs(h);
		}
		return Math.min(distanceToSegment(p, a, b), Math.min(distanceToSegment(p, b, c), distanceToSegment(p, c, a)));
	}

	private static boolean inside(Tuple3d q, Tuple3d from, Tuple3d to, Vector3d normal) {
		Vector3d edge = new Vector3d(), toQ = new Vector3d(), cross = new Vector3d();
		edge.sub(to, from);
		toQ.sub(q, from);
		cross.cross(edge, toQ);
		return cross.dot(normal) >= 0.0;
	}
}
