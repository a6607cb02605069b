package unnamed;

import java.util.Map;
import java.util.TreeMap;

import geometry.Matrix4;

/**
 * The keys of an item's animation track: the transform the item has at given times. Between two keys the item
 * keeps the transform of the earlier one; before the first it has the first key's.
 */
public class Keyframe {
	private final TreeMap<Long, Matrix4> keys = new TreeMap<>();

	/** Puts a key: the item has {@code transform} (a copy is kept) from {@code time} (ms) on. */
	public void addKey(long time, Matrix4 transform) {
		keys.put(time, new Matrix4(transform));
	}

	/** @return whether the track holds keys */
	public boolean hasKeys() {
		return !keys.isEmpty();
	}

	/** Drops every key when {@code hasKeys} is false (the item is then placed by hand); true keeps them. */
	public void setHasKeys(boolean hasKeys) {
		if (!hasKeys)
			keys.clear();
	}

	/** @return a copy of the transform at {@code time} (ms), or null when the track holds no keys */
	public Matrix4 transformAt(long time) {
		if (keys.isEmpty())
			return null;
		Map.Entry<Long, Matrix4> key = keys.floorEntry(time);
		return new Matrix4((key != null ? key : keys.firstEntry()).getValue());
	}
}
