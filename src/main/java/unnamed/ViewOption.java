package unnamed;

/**
 * How a view is shown and handled: the default way, or the way of a tool that is in use.
 */
public enum ViewOption {
	/** The view's default way: it is moved and zoomed with the mouse. */
	DEFAULT,
	/** A tool of the view is in use. */
	TOOL
}
