package unnamed;

/**
 * A row of a tree table that stands for an item: what the table hands on when the row is chosen.
 */
public class ItemSelection {
	private final Item2 item;

	public ItemSelection(Item2 item) {
		this.item = item;
	}

	/** @return the item the row stands for */
	public Item2 getItem() {
		return item;
	}

	@Override
	public String toString() {
		return item == null ? "" : item.getName();
	}
}
