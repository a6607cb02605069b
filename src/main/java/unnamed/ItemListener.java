package unnamed;

/**
 * Hears what happens to a point-of-view view ({@link PovView}): its image, its loading and its history.
 */
public interface ItemListener {
	/** Called when {@code e} happened to the view the listener was added to. */
	void onItemEvent(ItemEvent e);
}
