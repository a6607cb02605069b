/*
 * Shows a tree of CheckNode objects in a SwingX tree table, with each node's text in column 0 and
 * its check mark in column 1. Edits to the mark are written back to the node itself. Children are
 * read straight from each node's live list.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Tree table model of {@link CheckNode}s: column 0 shows the node, column 1 its check mark
 * (editable for selectable nodes only).
 */
public class CheckTreeModel extends AbstractTreeTableModel {

	public CheckTreeModel(CheckNode root) {
		super(root);
	}

	@Override
	public CheckNode getRoot() {
		return (CheckNode) super.getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Reporting Boolean for column 1 lets the table draw and edit it as a check box.
		return column == 1 ? Boolean.class : super.getColumnClass(column);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		CheckNode checkNode = (CheckNode) node;
		return column == 1 ? Boolean.valueOf(checkNode.isSelected()) : checkNode.toString();
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return column == 1 && ((CheckNode) node).isSelectable();
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		// Any other column, or a value that is not a Boolean, is ignored.
		if (column == 1 && value instanceof Boolean) {
			((CheckNode) node).setSelected((Boolean) value);
		}
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((CheckNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		// A null parent counts as childless, so isLeaf(null) is true.
		return parent == null ? 0 : ((CheckNode) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return parent == null ? -1 : ((CheckNode) parent).getChildren().indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}
}
