package unnamed;

import measure.Angle;

/** The cube a conversion's octree fills: its centre (as a position) and half its side. */
public class Plane {
	private Angle direction = new Angle();
	private double halfSize;

	/** @return whether {@code bounds} ({minX, minY, minZ, maxX, maxY, maxZ}) enclose something */
	public static boolean isValid(double[] bounds) {
		return bounds != null && bounds.length == 6 && bounds[0] <= bounds[3] && bounds[1] <= bounds[4] && bounds[2] <= bounds[5];
	}

	/** @return the smallest cube around {@code bounds}, centred on them (an empty cube for invalid bounds) */
	public static Plane from(double[] bounds) {
		Plane plane = new Plane();
		if (isValid(bounds)) {
			plane.direction = new Angle((bounds[0] + bounds[3]) / 2, (bounds[1] + bounds[4]) / 2, (bounds[2] + bounds[5]) / 2);
			plane.halfSize = Math.max(bounds[3] - bounds[0], Math.max(bounds[4] - bounds[1], bounds[5] - bounds[2])) / 2;
		}
		return plane;
	}

	public Angle getDirection() {
		return direction;
	}

	public void setDirection(Angle direction) {
		this.direction = direction;
	}

	public double getHalfSize() {
		return halfSize;
	}

	public void setHalfSize(double halfSize) {
		this.halfSize = halfSize;
	}

	/** @return the cube's side */
	public double getExtent() {
		return 2 * halfSize;
	}

	@Override
	public String toString() {
		return "centre " + direction + ", side " + getExtent();
	}
}
