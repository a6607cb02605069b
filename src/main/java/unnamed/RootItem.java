package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the project's layer tree (the root, a {@link Chapter} or a {@link Section}): its name and
 * the placed items filed under it.
 */
public class RootItem {
	private final String name;
	private final List<PlacedItem> items = new ArrayList<>();

	/** Makes the tree's unnamed root. */
	public RootItem() {
		this("");
	}

	/** @param name the node's name, shown in the tree */
	public RootItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** @return the placed items filed under the node, in the order they were added (the list itself) */
	public List<PlacedItem> getItems() {
		return items;
	}

	/** Files {@code item} under the node, once. */
	public void addItem(PlacedItem item) {
		if (!items.contains(item))
			items.add(item);
	}

	/** Takes {@code item} out of the node. */
	public void removeItem(PlacedItem item) {
		items.remove(item);
	}

	@Override
	public String toString() {
		return name;
	}
}
