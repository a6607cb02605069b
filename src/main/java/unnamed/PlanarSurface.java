package unnamed;

import java.util.ArrayList;
import java.util.List;

import measure.Position2;

import org.jogamp.vecmath.Vector3d;

/**
 * A flat four-cornered surface given by three of its corners in turn (a, b, c): the fourth is
 * a + c - b, so the surface is the parallelogram (a rectangle when the sides at b are square).
 */
public class PlanarSurface implements SurfaceModel {
	private final List<Position2> corners = new ArrayList<>(4);
	private final Vector3d sideU;
	private final Vector3d sideV;

	public PlanarSurface(Position2 a, Position2 b, Position2 c) {
		corners.add(new Position2(a));
		corners.add(new Position2(b));
		corners.add(new Position2(c));
		corners.add(new Position2(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z));
		sideU = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
		sideV = new Vector3d(c.x - b.x, c.y - b.y, c.z - b.z);
	}

	@Override
	public List<Position2> vertices() {
		return corners;
	}

	@Override
	public List<Integer> indices(boolean bothSides) {
		List<Integer> result = new ArrayList<>(List.of(0, 1, 2, 0, 2, 3));
		if (bothSides)
			result.addAll(List.of(0, 2, 1, 0, 3, 2));
		return result;
	}

	@Override
	public boolean isValid() {
		Vector3d n = new Vector3d();
		n.cross(sideU, sideV);
		return n.length() > 1e-12;
	}

	@Override
	public double distance(double x, double y, double z) {
		Position2 a = corners.get(0);
		Vector3d d = new Vector3d(x - a.x, y - a.y, z - a.z);
		// the point's position along the two sides (solving the 2x2 system of the sides' dot products)
		double uu = sideU.dot(sideU), uv = sideU.dot(sideV), vv = sideV.dot(sideV);
		double du = d.dot(sideU), dv = d.dot(sideV);
		double det = uu * vv - uv * uv;
		if (Math.abs(det) < 1e-24)
			return d.length();
		double s = Math.max(0.0, Math.min(1.0, (du * vv - dv * uv) / det));
		double t = Math.max(0.0, Math.min(1.0, (dv * uu - du * uv) / det));
		double px = a.x + s * sideU.x + t * sideV.x;
		double py = a.y + s * sideU.y + t * sideV.y;
		double pz = a.z + s * sideU.z + t * sideV.z;
		return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz));
	}
}
