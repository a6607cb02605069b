package unnamed;

/** A tile to build: its first layer and the height it reaches. */
public class TileSpec {
	private final int minLayer;
	private final double maxY;

	public TileSpec(int minLayer, double maxY) {
		this.minLayer = minLayer;
		this.maxY = maxY;
	}

	public int getMinLayer() {
		return minLayer;
	}

	public double getMaxY() {
		return maxY;
	}
}
