package unnamed;

/**
 * The levels of the view's steps, from the lowest to the highest.
 */
public class StepLevels {
	private final float[] levels;

	public StepLevels(float... levels) {
		this.levels = levels.clone();
	}

	/** @return the level at {@code index} */
	public float get(int index) {
		return levels[index];
	}

	/** @return how many levels there are */
	public int size() {
		return levels.length;
	}
}
