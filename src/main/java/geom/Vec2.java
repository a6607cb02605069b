package geom;

/**
 * A vector of the plane, in double precision: a position or a displacement on the screen.
 */
public class Vec2 {
	public double x;
	public double y;

	public Vec2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
