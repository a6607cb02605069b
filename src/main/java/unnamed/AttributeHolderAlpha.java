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
}
