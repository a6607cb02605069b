package unnamed;

/**
 * An entry that is linked to a store, where it can be shown.
 */
public interface BaseEntry {
	/** @return the store the entry is linked to */
	ItemStore getStore();
}
