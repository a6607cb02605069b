package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's preferences of the items: the item templates offered in the tool panels' preview.
 */
public class ItemPreferences {
	private final List<ItemConfig> itemConfigs = new CopyOnWriteArrayList<>();

	/** @return the item templates offered, in order; add to it to offer one */
	public List<ItemConfig> getItemConfigs() {
		return itemConfigs;
	}
}
