package geometry;

/**
 * A point on the screen where the user clicked, in component coordinates.
 */
public class ClickPoint {
	public float x;
	public float y;

	public ClickPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
