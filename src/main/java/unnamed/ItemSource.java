package unnamed;

/**
 * An item as a placed item lists it, or as another item refers to it.
 */
public interface ItemSource {

	/** @return the item's name */
	String getName();

	/** @return the branch flags the item handlers check (the program state's marker), or null while none are set */
	static int[] initFlags() {
		return AppState.current();
	}
}
