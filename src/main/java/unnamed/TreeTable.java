package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A tree table of {@link DataNode}s ({@link NodeTreeModel}) whose first column draws the tree with a
 * {@link ColumnRenderer}. A {@link FilterPanel} set on it selects the rows that its conditions accept.
 */
public class TreeTable extends JXTreeTable implements FilterListener {
	private static final long serialVersionUID = 1L;

	/** The filter options of the table's {@link FilterPanel}: none beyond the panel's text. */
	public static final String[] FILTER_OPTIONS = {};

	/**
	 * @param model the tree shown
	 * @param renderer draws the tree column and orders the nodes
	 * @param rowHeight the height of a row, in pixels
	 */
	public TreeTable(NodeTreeModel model, ColumnRenderer renderer, int rowHeight) {
		super(model);
		renderer.sort(model.getRoot());
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
	}

	/** Opens the path's parents and selects its node, scrolled into sight; does nothing for null. */
	public void selectPath(NodePath path) {
		if (path == null)
			return;
		if (path.getParentPath() != null)
			expandPath(path.getParentPath());
		int row = getRowForPath(path);
		if (row < 0)
			return;
		getSelectionModel().setSelectionInterval(row, row);
		scrollRowToVisible(row);
	}

	/** Applies the widths of the columns kept in {@code settings} ("column.N.width") and the row height. */
	public void applySettings(PropertyMap settings) {
		if (settings == null)
			return;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			int width = settings.getInt("column." + i + ".width", -1);
			TableColumn column = getColumnModel().getColumn(i);
			if (width > 0)
				column.setPreferredWidth(width);
		}
		int height = settings.getInt("rowHeight", -1);
		if (height > 0)
			setRowHeight(height);
	}

	/** @return the file of the selected row, or null when no file is selected */
	public LoadResult getSelectedResult() {
		int row = getSelectedRow();
		TreePath path = row < 0 ? null : getPathForRow(row);
		Object node = path == null ? null : path.getLastPathComponent();
		return node instanceof LoadResult ? (LoadResult) node : null;
	}

	/** Selects the rows whose nodes the event's conditions accept (all folders opened first). */
	@Override
	public void onChanged(FilterEvent event) {
		selectAccepted(this, event);
	}

	/** Selects the rows of {@code table} whose nodes the event's conditions accept (all groups opened first). */
	static void selectAccepted(JXTreeTable table, FilterEvent event) {
		ConditionGroup group = null;
		if (event.getData() != null)
			for (Object value : event.getData().values())
				if (value instanceof ConditionGroup)
					group = (ConditionGroup) value;
		table.clearSelection();
		if (group == null)
			return;
		table.expandAll();
		for (int row = 0; row < table.getRowCount(); row++) {
			Object node = table.getPathForRow(row).getLastPathComponent();
			if (node instanceof DataNode && group.test(valuesOf(table, (DataNode) node, row)))
				table.addRowSelectionInterval(row, row);
		}
	}

	private static Map<String, Object> valuesOf(JXTreeTable table, DataNode node, int row) {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("name", node.getName());
		for (int column = 0; column < table.getColumnCount(); column++)
			values.put(table.getColumnName(column), table.getValueAt(row, column));
		return values;
	}

	@Override
	public void onCleared(FilterEvent event) {
		clearSelection();
	}
}
