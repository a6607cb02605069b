package unnamed;

import java.util.ArrayList;

import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The table of a tab of the main window: the rows of an {@link ElementDatabase} (elements, under their groups
 * when grouped) with the tab's columns. Choosing a row chooses its element; the table follows the element chosen
 * elsewhere, and a {@link FilterPanel} set on it selects the rows that its conditions accept.
 */
class ElementTable extends JXTreeTable implements FilterListener {
	private static final long serialVersionUID = 1L;

	private final ElementDatabase database;
	private final NodeTreeModel treeModel;
	private final boolean grouped;
	private final PropertyMap nodeContent;
	private final PropertyMap groupContent;
	private final String sortKey;
	private final boolean ascending;
	private boolean updating;

	/**
	 * @param database     the rows
	 * @param treeModel    the tree of the rows, with the columns
	 * @param renderer     draws the cells (null: the table's own)
	 * @param grouped      whether the elements are shown under their groups
	 * @param rowHeight    the height of a row in pixels (0 or less: the table's own)
	 * @param nodeContent  the value each column shows of an element ({@link TreeBuilder#buildNodeContent})
	 * @param groupContent what each column shows of a group ({@link TreeBuilder#buildStructureElement})
	 * @param columns      the settings of the columns in order ("width"), or null
	 * @param sortOrder    the value the rows are ordered by ("column") and whether ascending ("ascending"), or null
	 */
	ElementTable(ElementDatabase database, NodeTreeModel treeModel, TableCellRenderer renderer, boolean grouped,
			int rowHeight, PropertyMap nodeContent, PropertyMap groupContent, ArrayList<PropertyMap> columns,
			PropertyMap sortOrder) {
		super(treeModel);
		this.database = database;
		this.treeModel = treeModel;
		this.grouped = grouped;
		this.nodeContent = nodeContent == null ? new PropertyMap() : nodeContent;
		this.groupContent = groupContent == null ? new PropertyMap() : groupContent;
		this.sortKey = sortOrder == null ? null : sortOrder.getString("column", null);
		this.ascending = sortOrder == null || sortOrder.getBoolean("ascending", true);
		setRootVisible(false);
		if (renderer != null)
			setDefaultRenderer(Object.class, renderer);
		if (rowHeight > 0)
			setRowHeight(rowHeight);
		if (columns != null)
			for (int i = 0; i < columns.size() && i < getColumnModel().getColumnCount(); i++) {
				int width = columns.get(i) == null ? -1 : columns.get(i).getInt("width", -1);
				if (width > 0)
					getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && !updating) {
				ElementData element = getSelectedElement();
				if (element != null)
					database.select(element);
			}
		});
	}

	boolean isGrouped() {
		return grouped;
	}

	PropertyMap getNodeContent() {
		return nodeContent;
	}

	PropertyMap getGroupContent() {
		return groupContent;
	}

	/** @return the value the rows are ordered by, or null for the model's order */
	String getSortKey() {
		return sortKey;
	}

	boolean isAscending() {
		return ascending;
	}

	/** Follows the element chosen in {@code app}: its row is selected when the table shows it. */
	void setSelectionSource(App app) {
		app.addSelectionListener(this::showElement);
	}

	/** @return the element of the selected row, or null */
	ElementData getSelectedElement() {
		int row = getSelectedRow();
		TreePath path = row < 0 ? null : getPathForRow(row);
		Object node = path == null ? null : path.getLastPathComponent();
		return node instanceof DataNode ? database.getElement((DataNode) node) : null;
	}

	/** Selects the row of {@code element}, or no row when the table does not show it; chooses nothing. */
	void showElement(ElementData element) {
		updating = true;
		try {
			clearSelection();
			DataNode node = element == null ? null : database.findNode(element);
			TreePath path = node == null ? null : treeModel.findPath(node, null);
			if (path != null) {
				expandPath(path.getParentPath());
				int row = getRowForPath(path);
				if (row >= 0) {
					getSelectionModel().setSelectionInterval(row, row);
					scrollRowToVisible(row);
				}
			}
		} finally {
			updating = false;
		}
	}

	/** Shows the rows built anew, all groups open. */
	void reload() {
		updating = true;
		try {
			treeModel.reload();
			expandAll();
		} finally {
			updating = false;
		}
	}

	/** Selects the rows whose nodes the event's conditions accept (all groups opened first). */
	@Override
	public void onChanged(FilterEvent event) {
		updating = true;
		try {
			TreeTable.selectAccepted(this, event);
		} finally {
			updating = false;
		}
	}

	@Override
	public void onCleared(FilterEvent event) {
		clearSelection();
	}
}
