package unnamed;

/**
 * The bounds of the frame budgets: whether the graphics card speeds up drawing, the budget value it was set to
 * and the smallest budget a setting may take.
 */
public class Bounds2 {
	/** Whether drawing is sped up by the graphics card. */
	public static boolean enabled = true;
	/** The budget value that the options save and read. */
	public static int value = 30;
	/** The smallest budget a setting may take. */
	public static final int minValue = 1;

	private Bounds2() {
	}

	/** The size of a row of a time line: the width of its header, its height and the size of its icon. */
	public int width, height, iconSize;

	public Bounds2(int width, int height, int iconSize) {
		this.width = width;
		this.height = height;
		this.iconSize = iconSize;
	}
}
