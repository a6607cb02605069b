package unnamed;

/**
 * The sizes in pixels of the two views (the main one and the secondary one).
 */
public class ViewportSize {
	private static int mainSize = 800;
	private static int secondarySize = 400;

	private ViewportSize() {
	}

	/** @return the size of the secondary view when {@code secondary}, else of the main view */
	public static int getSize(boolean secondary) {
		return secondary ? secondarySize : mainSize;
	}

	/** Sets the size of the secondary view when {@code secondary}, else of the main view; at least 1. */
	public static void setSize(boolean secondary, int size) {
		size = Math.max(1, size);
		if (secondary)
			secondarySize = size;
		else
			mainSize = size;
	}
}
