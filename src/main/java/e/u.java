package e;

import geometry.ClickPoint;

/**
 * The point where the mouse was clicked, that drawing code tests its shapes against (a
 * {@link ClickPoint}).
 */
public class u extends ClickPoint {

	public u(float x, float y) {
		super(x, y);
	}
}
