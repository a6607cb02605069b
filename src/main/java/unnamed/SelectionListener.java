package unnamed;

/**
 * Told when the program's selection changes. An implementation gives the methods whose names fit it;
 * the others take nothing in.
 */
public interface SelectionListener {

	/** The selection changed as {@code event} tells. */
	default void onSelectionChanged(SelectionEvent event) {
	}

	/** An object was selected. */
	default void itemSelected(SelectionEvent event) {
	}

	/** An object was deselected. */
	default void itemDeselected(SelectionEvent event) {
	}

	/** An object selected was changed. */
	default void itemUpdated(SelectionEvent event) {
	}

	/** An object was selected. */
	default void onSelected(SelectionEvent event) {
	}

	/** An object was deselected. */
	default void onDeselected(SelectionEvent event) {
	}

	/** Nothing is selected any more. */
	default void onCleared(SelectionEvent event) {
	}
}
