package unnamed;

/** What a {@link SelectionEvent} tells about the program's selection. */
public enum SelectionEventType {
	/** The objects selected changed. */
	SELECTION_CHANGED,
	/** The view changed; the selection stayed. */
	VIEW_CHANGED,
	/** Several objects were selected. */
	MULTI_SELECTION,
	/** The object under the pointer changed. */
	HOVER_CHANGED,
	/** Several objects were selected, without the views being brought up to date. */
	MULTI_SELECTION_LIGHT,
	/** Nothing told. */
	UNDEFINED
}
