package geom;

import geometry.ClickPoint;

/**
 * A point on the screen, in the coordinates of a component (where the mouse was pressed): the
 * {@link ClickPoint} of the screens that name it so.
 */
public class ScreenPoint extends ClickPoint {

	public ScreenPoint(float x, float y) {
		super(x, y);
	}
}
