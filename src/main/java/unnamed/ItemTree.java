package unnamed;

/**
 * A tree of items, built from the top: the first {@link NodeEntry} added is what the tree's root
 * stands for, each {@link ItemTree} added is a sub-tree under it.
 */
public class ItemTree extends ItemNode {

	public ItemTree() {
		super();
	}

	/**
	 * Adds to the tree: an {@link ItemTree} becomes a child, a {@link NodeEntry} becomes what this
	 * node stands for (or, when it has one already, a child leaf), anything else a child leaf
	 * standing for it.
	 */
	public void add(Object part) {
		if (part instanceof ItemNode) {
			addChild((ItemNode) part);
		} else if (part instanceof NodeEntry) {
			if (!hasEntry())
				setEntry((NodeEntry) part);
			else
				addChild(new ItemNode((NodeEntry) part));
		} else {
			addChild(new ItemNode(new NodeEntry(part)));
		}
	}

	/** Sorts the children of this tree, and theirs, by their text. */
	public void sort() {
		sort(this);
	}

	private static void sort(ItemNode node) {
		node.getChildren().sort((a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
		for (ItemNode child : node.getChildren())
			sort(child);
	}
}
