package geom;

/**
 * A point on the screen, in the coordinates of a component (where the mouse was pressed).
 */
public class ScreenPoint {
	public float x;
	public float y;

	public ScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
