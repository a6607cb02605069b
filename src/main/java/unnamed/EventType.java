package unnamed;

/**
 * The kinds of events that the program's event sources send. The mouse events can be combined
 * into a mask of the events a control answers to.
 */
public enum EventType {
	/** Stands for any kind, in a listener's choice of the events it wants. */
	ANYTHING,
	SELECTION_CHANGED,
	MULTI_SELECTION,
	MATRIX_MODIFIED,
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED;

	/** @return the bit of this kind in a mask of kinds */
	public int mask() {
		return 1 << ordinal();
	}

	/** @return the mask of this kind and {@code other} */
	public int combine(EventType other) {
		return mask() | other.mask();
	}
}
