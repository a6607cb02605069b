package unnamed;

/** The order in which {@link Node#traverse} visits a tree. */
public enum Traversal {
	/** each level before the next */
	BREADTH_FIRST,
	/** each node before its children, children in order */
	DEPTH_FIRST
}
