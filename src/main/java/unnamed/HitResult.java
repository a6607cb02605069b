package unnamed;

import java.awt.geom.Point2D;

/**
 * What the user picked in a view's canvas: the point of the page it lies at.
 */
public class HitResult {
	private final Point2D item;

	/** @param item the point of the page that was picked */
	public HitResult(Point2D item) {
		this.item = item;
	}

	private Photo target;

	/**
	 * @param item   the point of the page that was picked
	 * @param target the picture that lies there, or null
	 */
	public HitResult(Point2D item, Photo target) {
		this(item);
		this.target = target;
	}

	/** @return the picture that was picked, or null */
	public Photo getTarget() {
		return target;
	}

	/** @return the point of the page that was picked */
	public Point2D getItem() {
		return item;
	}
}
