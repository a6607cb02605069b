package unnamed;

import java.util.EnumMap;
import java.util.Map;

import app.bundle.ImageLayer;

/** The image layers of one scan, by key. */
public class TilePaths {
	private final Map<MetaKey, ImageLayer> layers = new EnumMap<>(MetaKey.class);

	public void put(MetaKey key, ImageLayer layer) {
		layers.put(key, layer);
	}

	/** @return the layer; a scan that lacks it gets a layer that is not enabled */
	public ImageLayer getLayer(MetaKey key) {
		return layers.computeIfAbsent(key, k -> new ImageLayer(null));
	}

	/** @return the bytes the held images of the given layers take ({@link MetaKey#TOTAL}: all) */
	public long getSize(MetaKey... keys) {
		long n = 0;
		for (MetaKey key : keys) {
			if (key == MetaKey.TOTAL) {
				for (ImageLayer l : layers.values()) {
					n += l.getMemoryUsage();
				}
			} else if (layers.containsKey(key)) {
				n += layers.get(key).getMemoryUsage();
			}
		}
		return n;
	}
}
