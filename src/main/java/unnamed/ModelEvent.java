package unnamed;

import java.util.EventObject;

/**
 * Tells that an item of the project changed: what changed, which item, its new value, and
 * whether a listener has already taken the change in.
 */
public class ModelEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final ChangeType type;
	private final transient ChangeEvent2 item;
	private final transient Object value;
	private boolean accepted;

	/** An event of {@code source} that tells no particular change. */
	public ModelEvent(Object source) {
		this(source, null, null, null);
	}

	/**
	 * @param source where the change was made
	 * @param type what changed
	 * @param item the item that changed
	 */
	public ModelEvent(Object source, ChangeType type, ChangeEvent2 item) {
		this(source, type, item, null);
	}

	/**
	 * @param source where the change was made
	 * @param type what changed
	 * @param item the item that changed
	 * @param value the new value
	 */
	public ModelEvent(Object source, ChangeType type, ChangeEvent2 item, Object value) {
		super(source);
		this.type = type;
		this.item = item;
		this.value = value;
	}

	/** @return what changed, or null */
	public ChangeType getType() {
		return type;
	}

	/** @return the same as {@link #getType()} */
	public ChangeType getChangeType() {
		return type;
	}

	/** @return the item that changed, or null */
	public ChangeEvent2 getItem() {
		return item;
	}

	/** @return the same as {@link #getItem()}: the item that handles the change */
	public ChangeEvent2 getHandler() {
		return item;
	}

	/** @return the new value, or null */
	public Object getValue() {
		return value;
	}

	/** @return whether a listener has already taken the change in */
	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}
}
