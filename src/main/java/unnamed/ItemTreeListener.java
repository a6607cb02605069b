/*
 * Writes one debug line through the shared program logger for each of the four kinds of tree model
 * change it is told of, naming the kind; it holds no state and never alters the events.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Logs the changes of an {@link ItemTreeModel}.
 */
public class ItemTreeListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		Log.logger.debug("tree nodes changed: " + e.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Log.logger.debug("tree nodes inserted: " + e.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Log.logger.debug("tree nodes removed: " + e.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Log.logger.debug("tree structure changed: " + e.getTreePath());
	}
}
