package unnamed;

/**
 * Told when a node of a {@link DataStore} changed.
 */
public interface DataListener {

	/** @param node the node that changed, or its nearest table */
	void dataChanged(DataNode node);
}
