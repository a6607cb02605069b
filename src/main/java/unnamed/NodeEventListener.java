package unnamed;

/**
 * Told of the changes of a tree's nodes and of the events of the tree table that shows them.
 */
public interface NodeEventListener {
	/** Nodes were added. */
	void handleStructureAdded(NodeEventV2 event);

	/** The data of a node changed. */
	void handleDataChanged(NodeEventV2 event);

	/** Nodes were removed. */
	void handleStructureRemoved(NodeEventV2 event);

	/** The tree below a node changed. */
	void handleStructureUpdated(NodeEventV2 event);

	/** A node itself changed. */
	void handleNodeChanged(NodeEventV2 event);

	/** An event of the tree table came in. */
	void handleEvent(TreeEvent event);
}
