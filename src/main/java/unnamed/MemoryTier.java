package unnamed;

/**
 * Memory sizes below which the quality settings lower their limits.
 */
public enum MemoryTier {
	VERYLOW(1.0f), LOW(2.0f), MEDIUM(4.0f), HIGH(8.0f);

	private final float threshold;

	MemoryTier(float threshold) {
		this.threshold = threshold;
	}

	/** @return the memory, in gigabytes, that the tier starts at */
	public float threshold() {
		return threshold;
	}
}
