package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector3;
import measure.Angle;
import measure.Position2;

/**
 * Where a solid is cut by a plane: the points where its edges cross the plane, and the solid cut.
 */
public class PlaneHit {
	/** The points where the solid's edges cross the plane. */
	public final List<Position2> points = new ArrayList<>();
	/** The solid that was cut. */
	public final MeshNode node;

	public PlaneHit(MeshNode node) {
		this.node = node;
	}

	/** Adds the point where the edge from {@code a} to {@code b} crosses the plane, if it crosses it. */
	void cut(Position2 a, Position2 b, Angle origin, Vector3 normal) {
		double da = normal.x * (a.x - origin.x) + normal.y * (a.y - origin.y) + normal.z * (a.z - origin.z);
		double db = normal.x * (b.x - origin.x) + normal.y * (b.y - origin.y) + normal.z * (b.z - origin.z);
		if ((da < 0) != (db < 0) && da != db) {
			double t = da / (da - db);
			points.add(new Position2(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z)));
		}
	}

	/** @return whether the plane cuts the solid at all */
	public boolean isEmpty() {
		return points.isEmpty();
	}
}
