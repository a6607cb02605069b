package unnamed;

/**
 * Something that can be exported as a tree of items.
 */
public interface Exportable {

	/** @return whether it is exported at all */
	default boolean isExportable() {
		return true;
	}

	/**
	 * @param sorted whether the branches are sorted by their text
	 * @return a tree whose root stands for this object
	 */
	default ItemTree build(boolean sorted) {
		ItemTree tree = new ItemTree();
		tree.add(new NodeEntry(this));
		if (sorted)
			tree.sort();
		return tree;
	}
}
