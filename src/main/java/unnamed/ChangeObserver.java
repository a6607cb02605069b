package unnamed;

/**
 * Hears of changes made to several items at once, registered on the program's event bus
 * ({@link AppContext2#getEventBus()}).
 */
public interface ChangeObserver {

	/** @param event the items changed, and how */
	void onMultiChange(MultiChangeEvent event);
}
