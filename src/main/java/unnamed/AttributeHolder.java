package unnamed;

import java.util.EventObject;

/**
 * An event about an item, that carries the item's data under named keys.
 */
public class AttributeHolder extends EventObject {
	private static final long serialVersionUID = 1L;
	private final PropertyMap data;

	public AttributeHolder(Object source, PropertyMap data) {
		super(source);
		this.data = data != null ? data : new PropertyMap();
	}

	/** @return the data of the event */
	public PropertyMap getData() {
		return data;
	}

	/** @return the same as {@link #getData()} */
	public PropertyMap getStore() {
		return data;
	}
}
