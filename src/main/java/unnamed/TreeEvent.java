package unnamed;

import java.util.EventObject;

/**
 * An event of a tree table: its kind, and the value it concerns.
 */
public class TreeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final EventType type;
	private final transient Object value;

	public TreeEvent(Object source, EventType type, Object value) {
		super(source);
		this.type = type;
		this.value = value;
	}

	public EventType getType() {
		return type;
	}

	/** @return the value the event concerns, or null */
	public Object getValue() {
		return value;
	}
}
