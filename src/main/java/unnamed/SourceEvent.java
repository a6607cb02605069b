package unnamed;

/**
 * An event that an {@link EventSource} sends to its listeners: its kind, its source and the
 * properties that changed. A listener can stop it from going on to the listeners after it.
 */
public class SourceEvent {
	private final EventType type;
	private Object source;
	private final PropertyMap changes;
	private boolean propagating = true;

	public SourceEvent(EventType type, Object source) {
		this(type, source, null);
	}

	public SourceEvent(EventType type, Object source, PropertyMap changes) {
		this.type = type;
		this.source = source;
		this.changes = changes == null ? new PropertyMap() : changes;
	}

	public EventType getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	/** @return the properties that changed */
	public PropertyMap getChanges() {
		return changes;
	}

	/** Readies the event to be sent: it goes on to every listener until one stops it. */
	public void prepareDispatch() {
		propagating = true;
	}

	/** @return whether the event goes on to the next listener */
	public boolean isPropagating() {
		return propagating;
	}

	/** Keeps the event from the listeners after the one handling it. */
	public void stopPropagation() {
		propagating = false;
	}
}
