package unnamed;

/**
 * Where a drag in a view began, in the view's pixels.
 */
public class DragStart {
	/** The pixel column where the drag began. */
	public final int startX;
	/** The pixel row where the drag began. */
	public final int startY;

	public DragStart(int startX, int startY) {
		this.startX = startX;
		this.startY = startY;
	}
}
