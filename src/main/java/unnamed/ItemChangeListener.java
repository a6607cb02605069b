package unnamed;

/**
 * Told when an item of the project changes. An implementation gives one of the two methods:
 * each of them hands the event to the other.
 */
public interface ItemChangeListener {
	/** Takes in the change that {@code event} tells. */
	default void onItemEvent(ModelEvent event) {
		onChange(event);
	}

	/** Takes in the change that {@code event} tells. */
	default void onChange(ModelEvent event) {
		onItemEvent(event);
	}
}
