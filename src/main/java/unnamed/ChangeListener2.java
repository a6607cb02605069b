package unnamed;

/**
 * Hears of each change of an item, registered with {@link Application#addChangeListener(ChangeListener2)}.
 */
public interface ChangeListener2 {

	/** @param event what changed, and how */
	void onChange(ChangeEvent2 event);
}
