package unnamed;

import java.util.Arrays;

/** Whether a tile may read its layers from the scan's held images. */
public enum TileHint {
	CACHED,
	UNCACHED;

	/** Marks each slot uncached. */
	public static void mark(TileHint[] hints) {
		Arrays.fill(hints, UNCACHED);
	}
}
