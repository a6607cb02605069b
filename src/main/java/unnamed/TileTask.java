package unnamed;

/**
 * A tile of a scan to build: the layers from {@code minLayer} up to {@code maxY}, at the scan's origin. The
 * bytes it needs are its layers' bytes (one layer's when it reads the scan's held images), up to the memory
 * limit set for it.
 */
public class TileTask {
	public static final int DEFAULT_MODE = 0;

	private final DbRecord source;
	private final TileFactory factory;
	private final Object origin;
	private final int minLayer;
	private final double maxY;
	private final int mode;
	private boolean cached;
	private long memoryLimit;

	public TileTask(DbRecord source, TileFactory factory, Object origin, int minLayer, double maxY, int mode) {
		this.source = source;
		this.factory = factory;
		this.origin = origin;
		this.minLayer = minLayer;
		this.maxY = maxY;
		this.mode = mode;
	}

	/** Lets the tile read its layers from the scan's held images. */
	public void enableCache() {
		cached = true;
	}

	/** Caps the bytes the tile may take (0: no cap). */
	public void setMemoryLimit(long bytes) {
		memoryLimit = bytes;
	}

	/** @return the bytes the tile's layers take, at most the memory limit */
	public long getByteCount() {
		long layers = cached ? 1 : Math.max(0, (long) Math.ceil(maxY) - minLayer);
		long bytes = layers * factory.bytesPerLayer();
		return memoryLimit > 0 ? Math.min(bytes, memoryLimit) : bytes;
	}

	@Override
	public String toString() {
		return source + " [" + minLayer + ", " + maxY + "] at " + origin + " mode " + mode;
	}
}
