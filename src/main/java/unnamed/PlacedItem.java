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
	private final List<Entry> entries = new ArrayList<>();
	private final List<Entry> selection = new ArrayList<>();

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

	/** @return how many of the item's entries are selected */
	public int getSelectionCount() {
		return selection.size();
	}

	/** @return the selected entry (the first, when several are), or null */
	public Entry getSelection() {
		return selection.isEmpty() ? null : selection.get(0);
	}

	/** Keeps {@code entry} among the item's entries (once); it becomes the selected one, which the editor opens next. */
	public void save(Entry entry) {
		if (!entries.contains(entry))
			entries.add(entry);
		selection.clear();
		selection.add(entry);
	}

	@Override
	public String toString() {
		return name;
	}
}
