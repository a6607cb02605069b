package unnamed;

/**
 * A window or view told when the program's data changed, while it is registered with the
 * {@link AppContext2}. The context hands each event on with {@link #dataChanged(DataEvent)}; a
 * listener implements the one method below whose name fits it, and the others do nothing.
 */
public interface DataListener2 {

	/**
	 * Hands {@code event} to this listener under each of its method names.
	 *
	 * @param event the change
	 */
	default void dataChanged(DataEvent event) {
		onDataChanged(event);
		onEvent(event);
		onSourceEvent(event);
		refresh(event);
	}

	/** @param event the change */
	default void onDataChanged(DataEvent event) {
	}

	/** @param event the change */
	default void onEvent(DataEvent event) {
	}

	/** @param event the change */
	default void onSourceEvent(DataEvent event) {
	}

	/** @param event the change */
	default void refresh(DataEvent event) {
	}
}
