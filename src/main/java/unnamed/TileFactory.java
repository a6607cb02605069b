package unnamed;

/** Makes the tiles of a scan: the size of a tile and the bytes a pixel takes. */
public class TileFactory {
	private final int tileWidth;
	private final int tileHeight;
	private final int bytesPerPixel;

	public TileFactory(int tileWidth, int tileHeight, int bytesPerPixel) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.bytesPerPixel = bytesPerPixel;
	}

	/** @return the bytes one layer of a tile takes */
	public long bytesPerLayer() {
		return (long) tileWidth * tileHeight * bytesPerPixel;
	}
}
