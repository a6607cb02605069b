package unnamed;

/**
 * An item that can be moved to the project's trash and back.
 */
public interface TrashableItem {
	/** @return whether the item lies in the trash */
	boolean isInTrash();

	/** Moves the item to the trash, or back out of it. */
	void setInTrash(boolean inTrash);
}
