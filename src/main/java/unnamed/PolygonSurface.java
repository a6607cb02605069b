package unnamed;

import java.util.ArrayList;
import java.util.List;

import measure.Position2;

/**
 * A flat surface bounded by a polygon (a circle's points, say), cut into a fan of triangles from its first vertex.
 */
public class PolygonSurface implements SurfaceModel {
	private final List<Position2> vertices;
	private final boolean bothSides;

	/**
	 * @param vertices  the polygon's corners, in turn
	 * @param bothSides whether its triangles are also given turned over when none are asked for by side
	 */
	public PolygonSurface(List<Position2> vertices, boolean bothSides) {
		this.vertices = vertices == null ? new ArrayList<>() : vertices;
		this.bothSides = bothSides;
	}

	@Override
	public List<Position2> vertices() {
		return vertices;
	}

	@Override
	public List<Integer> indices(boolean bothSides) {
		List<Integer> result = new ArrayList<>();
		for (int i = 1; i + 1 < vertices.size(); i++) {
			result.add(0);
			result.add(i);
			result.add(i + 1);
			if (bothSides || this.bothSides) {
				result.add(0);
				result.add(i + 1);
				result.add(i);
			}
		}
		return result;
	}

	@Override
	public boolean isValid() {
		return PlaneFit.normalOf(vertices) != null;
	}

	@Override
	public double distance(double x, double y, double z) {
		Position2 p = new Position2(x, y, z);
		double min = Double.POSITIVE_INFINITY;
		List<Integer> idx = indices(false);
		for (int i = 0; i + 2 < idx.size(); i += 3)
			min = Math.min(min, PlaneGeometry.distanceToTriangle(p, vertices.get(idx.get(i)), vertices.get(idx.get(i + 1)),
					vertices.get(idx.get(i + 2))));
		return min;
	}
}
