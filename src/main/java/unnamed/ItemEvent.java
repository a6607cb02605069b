package unnamed;

/**
 * What happened to a point-of-view view ({@link PovView}), as its {@link ItemListener}s hear it.
 */
public class ItemEvent {
	/** The kinds of event a view sends. */
	public enum Type {
		/** The view's image was made. */
		EVT_TYPE_IMAGE_OK,
		/** The view finished loading its record. */
		EVT_TYPE_FINISHED,
		/** The view's back/forward history changed. */
		EVT_TYPE_HISTORY_CHANGE
	}

	private final PovView source;
	private final Type type;

	/**
	 * @param source the view the event happened to
	 * @param type   what happened
	 */
	public ItemEvent(PovView source, Type type) {
		this.source = source;
		this.type = type;
	}

	/** @return the view the event happened to */
	public PovView getSource() {
		return source;
	}

	/** @return what happened */
	public Type getType() {
		return type;
	}
}
