package unnamed;

/**
 * An item as a placed item lists it, or as another item refers to it.
 */
public interface ItemSource {

	/** @return the item's name */
	String getName();
}
