package unnamed;

import measure.Locatable;

/**
 * A point picked by hand on a spherical picture: its pixel (x, y) on the picture, and its depth z.
 */
public class SphericalPoint implements Locatable {
	private final double x;
	private final double y;
	private final double z;

	public SphericalPoint(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZ() {
		return z;
	}
}
