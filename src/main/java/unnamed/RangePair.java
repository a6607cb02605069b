package unnamed;

import measure.Range;

/**
 * The two ranges of a kind of the scene settings: the first for the first coordinates, the second for the other.
 */
public class RangePair {
	private final Range first;
	private final Range second;

	public RangePair(Range first, Range second) {
		this.first = first;
		this.second = second;
	}

	public Range getFirst() {
		return first;
	}

	public Range getSecond() {
		return second;
	}
}
