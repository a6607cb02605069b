package unnamed;

/**
 * Hears of each change of an item, registered with {@link Application#addChangeListener(ChangeListener2)}.
 */
public interface ChangeListener2 {

	/** @param event what changed, and how; a listener that does not override it hears it as {@link #onItemListChanged} */
	default void onChange(ChangeEvent2 event) {
		onItemListChanged(event);
	}

	/** Hears of a change of an item of the lists it shows; does nothing unless overridden. */
	default void onItemListChanged(ChangeEvent2 event) {
	}
}
