package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An item placed in the project that holds other items: the ones made in it, in their order.
 */
public class PlacedItem {
	private final String name;
	private final List<ItemSource> items = new ArrayList<>();
	private ItemContainer container;

	/** @param name the placed item's name */
	public PlacedItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** @return the items it holds, in the order they were made (the list itself) */
	public List<ItemSource> getItems() {
		return items;
	}

	/** @return the first held item named {@code name}, or null */
	public Item4 findItem(String name) {
		for (ItemSource source : items)
			if (source instanceof Item4 && ((Item4) source).getName().equals(name))
				return (Item4) source;
		return null;
	}

	/** Takes {@code item} out of the held items. */
	public void removeItem(Item4 item) {
		items.remove(item);
	}

	/** @return the layer (section) the item is placed in, or null */
	public ItemContainer getContainer() {
		return container;
	}

	/** Places the item in {@code container}. */
	public void setContainer(ItemContainer container) {
		this.container = container;
	}

	/** Takes the item out of its layer. */
	public void clearContainer() {
		container = null;
	}

	@Override
	public String toString() {
		return name;
	}
}
