package unnamed;

/**
 * Gives the tree that a tree table shows.
 */
public interface TreeModelSource {
	/** @return the tree, built anew */
	ItemTree getTree();
}
