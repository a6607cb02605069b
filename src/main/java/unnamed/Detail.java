package unnamed;

/**
 * How much detail (shadows, lights, effects) the scene is drawn with, from very low to medium.
 */
public enum Detail {
	VERY_LOW, LOW, MEDIUM;

	/** @return whether this level is above {@code max}, so that {@code max} is to be used in its place */
	public boolean capBy(Detail max) {
		return max != null && ordinal() > max.ordinal();
	}

	/** @return whether {@code max} allows no more than this level (so that what needs more is left out) */
	public boolean allows(Detail max) {
		return max != null && max.ordinal() <= ordinal();
	}

	/** @return whether this level is {@code level} or above it */
	public boolean meets(Detail level) {
		return ordinal() >= level.ordinal();
	}

	/** @return the level at {@code index} (a combo's selection), kept within the levels */
	public static Detail of(int index) {
		Detail[] levels = values();
		return levels[Math.max(0, Math.min(levels.length - 1, index))];
	}
}
