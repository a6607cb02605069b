package unnamed;

/**
 * The part a highlighted thing plays in a view, which picks its colour ({@link Condition#colorFor}).
 */
public enum HighlightRole {
	/** An element that is selected. */
	SELECTED,
	/** A vertex (handle) of the selected element. */
	SELECTED_VERTEX,
	/** An element the pointer is over. */
	HOVERED
}
