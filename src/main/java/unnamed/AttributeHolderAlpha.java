package unnamed;

import java.util.EventObject;

/**
 * An event of an {@link ItemStore} to its {@link DialogListener}s: the item it is about, if any.
 */
public class AttributeHolderAlpha extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Object item;

	public AttributeHolderAlpha(Object source, Object item) {
		super(source);
		this.item = item;
	}

	/** @return the item the event is about, or null */
	public Object getItem() {
		return item;
	}

	private final java.util.Map<String, Object> attributes = new java.util.HashMap<>();

	/** Puts {@code value} under {@code name}, for the listeners to read ({@link #getAttribute(String)}). */
	public void put(String name, Object value) {
		attributes.put(name, value);
	}

	/** @return the value the event carries under {@code name}, or null */
	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
