package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Logs the changes of a tree model whose table is shown (the workspace tree of a {@link ConfigDialog},
 * the project tree of a browser).
 */
class TreeListener implements TreeModelListener {
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		Log.logger.debug("tree nodes changed under " + e.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Log.logger.debug("tree nodes inserted under " + e.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Log.logger.debug("tree nodes removed under " + e.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		Log.logger.debug("tree structure changed under " + e.getTreePath());
	}
}
