package unnamed;

import java.util.List;

import measure.Angle;
import measure.Position2;

import org.jogamp.vecmath.Tuple3d;

/**
 * The box (aligned with the axes) around a set of points: grown point by point, it gives its corners,
 * its half extents, and how a surface lies with respect to it.
 */
public class Mesh {
	private final Angle min = new Angle(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Angle max = new Angle(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
	private int count;

	/** An empty box. */
	public Mesh() {
	}

	/**
	 * @return the box, in the local coordinates of {@code reference}, of the rectangle of the given width (along
	 *         x) and height (along y) centred on the origin of {@code frame}; an empty box when a frame is missing
	 */
	public static Mesh of(Conversions frame, Conversions reference, double width, double height) {
		Mesh box = new Mesh();
		if (frame == null || reference == null)
			return box;
		for (Position2 corner : frame.corners(0.0, 0.0, 0.0, width, height))
			box.add(reference.toLocal(corner));
		return box;
	}

	/** @return whether {@code box} is there and holds points */
	public static boolean isUsable(Mesh box) {
		return box != null && box.hasPoints();
	}

	/** Grows the box to hold {@code p}. */
	public void add(Tuple3d p) {
		min.x = Math.min(min.x, p.x);
		min.y = Math.min(min.y, p.y);
		min.z = Math.min(min.z, p.z);
		max.x = Math.max(max.x, p.x);
		max.y = Math.max(max.y, p.y);
		max.z = Math.max(max.z, p.z);
		count++;
	}

	/** Grows the box to hold the box {@code other}. */
	public void add(Mesh other) {
		if (other != null && other.hasPoints()) {
			add(other.min);
			add(other.max);
		}
	}

	/** @return whether a point was added */
	public boolean hasPoints() {
		return count > 0;
	}

	/** @return the corner of the smallest coordinates */
	public Angle min() {
		return new Angle(min);
	}

	/** @return the corner of the largest coordinates */
	public Angle max() {
		return new Angle(max);
	}

	/** @return half the box's size along x */
	public double extentX() {
		return hasPoints() ? 0.5 * (max.x - min.x) : 0.0;
	}

	/** @return half the box's size along y */
	public double extentY() {
		return hasPoints() ? 0.5 * (max.y - min.y) : 0.0;
	}

	/** @return half the box's size along z */
	public double extentZ() {
		return hasPoints() ? 0.5 * (max.z - min.z) : 0.0;
	}

	/** @return whether the point lies in the box (its faces included) */
	public boolean contains(Tuple3d p) {
		return hasPoints() && p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z
				&& p.z <= max.z;
	}

	/**
	 * @param points the points of a shape
	 * @return whether the shape (the points and what lies between them) lies in the box wholly, in part, or not
	 */
	public Containment classify(List<? extends Tuple3d> points) {
		if (!hasPoints() || points == null || points.isEmpty())
			return Containment.EXCLUDED;
		int inside = 0;
		Mesh around = new Mesh();
		for (Tuple3d p : points) {
			if (contains(p))
				inside++;
			around.add(p);
		}
		if (inside == points.size())
			return Containment.INCLUDED;
		if (inside > 0)
			return Containment.PARTIALLY;
		return overlaps(around) ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	/**
	 * @param surface the surface tested
	 * @param indices its triangles (three indices into its vertices each)
	 * @param frame the frame whose local coordinates the box is in, null for the scene's
	 * @return whether the surface's triangles lie in the box wholly, in part, or not
	 */
	public Containment classify(SurfaceModel surface, List<Integer> indices, Conversions frame) {
		if (surface == null || indices == null || indices.isEmpty())
			return Containment.EXCLUDED;
		List<Position2> vertices = surface.vertices();
		int included = 0, touched = 0, triangles = indices.size() / 3;
		for (int i = 0; i + 2 < indices.size(); i += 3) {
			List<Position2> triangle = new java.util.ArrayList<>(3);
			for (int k = 0; k < 3; k++) {
				Position2 v = vertices.get(indices.get(i + k));
				triangle.add(frame == null ? v : frame.toLocal(v));
			}
			Containment c = classify(triangle);
			if (c == Containment.INCLUDED)
				included++;
			else if (c == Containment.PARTIALLY)
				touched++;
		}
		if (included == triangles)
			return Containment.INCLUDED;
		return included + touched > 0 ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	/** @return the centre of the box (the origin when it holds no point) */
	public Angle getPosition() {
		if (!hasPoints())
			return new Angle();
		return new Angle((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
	}

	/** @return the distance from the centre of the box to the point (x, y, z) */
	public double distanceTo(double x, double y, double z) {
		Angle c = getPosition();
		return Math.sqrt((c.x - x) * (c.x - x) + (c.y - y) * (c.y - y) + (c.z - z) * (c.z - z));
	}

	/** @return whether the two boxes share a point */
	private boolean overlaps(Mesh other) {
		return other.hasPoints() && other.min.x <= max.x && other.max.x >= min.x && other.min.y <= max.y
				&& other.max.y >= min.y && other.min.z <= max.z && other.max.z >= min.z;
	}
}
