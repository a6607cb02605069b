package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of items (the segments of a track) that the scene settings index by their paired names.
 */
public class TrackGroup {
	private final String name;
	private final List<Item2> keys = new ArrayList<>();

	public TrackGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** @return the group's items, in order; the list itself, for adding to */
	public List<Item2> getKeys() {
		return keys;
	}
}
