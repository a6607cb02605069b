package unnamed;

/**
 * How a shape of the scene is selected, which its appearance shows: not at all, under the mouse, selected, or
 * selected as a vertex.
 */
public enum SelectionState {
	UNSELECTED, HOVERED, SELECTED, SELECTED_VERTEX
}
