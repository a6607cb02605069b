package unnamed;

/**
 * The turn an outline's corners go in, seen from the side its frame's normal points to.
 */
public enum Direction {
	COUNTER_CLOCKWISE(1), CLOCKWISE(-1);

	private final int value;

	Direction(int value) {
		this.value = value;
	}

	/** @return +1 counter-clockwise, -1 clockwise */
	public int getValue() {
		return value;
	}
}
