package unnamed;

/**
 * The size an edit aims at: its width and height, and whether that size is locked (kept while moving).
 */
public class TargetDimension {
	public double width;
	public double height;
	public boolean locked;

	public TargetDimension(double width, double height, boolean locked) {
		this.width = width;
		this.height = height;
		this.locked = locked;
	}
}
