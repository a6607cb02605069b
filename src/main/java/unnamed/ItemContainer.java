package unnamed;

/**
 * What a {@link PlacedItem} is placed in (a {@link Section} of the layer tree).
 */
public interface ItemContainer {

	/** @return the container's name */
	String getName();
}
