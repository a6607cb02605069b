package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The project browser's tree table: the nodes of a project's {@link DataStore}, a column per attribute.
 * It selects the rows that pass the filter of its {@link FilterPanel}.
 */
@SuppressWarnings("serial")
public class ProjectTree extends JXTreeTable implements FilterListener {
	private final DataStore store;
	private final NodeTreeModel model;
	private final Record actionIcons;
	private final Record columnSettings;
	private final Record headerSettings;
	private final List<?> attributes;
	private final Record columnMetadata;
	private List<?> items = new ArrayList<>();

	/**
	 * @param store          the store shown
	 * @param model          the model of its nodes
	 * @param actionIcons    the icon of each action of the tree, by action
	 * @param multiSelection whether several rows (tables) may be selected at once
	 * @param headerHeight   the height of the header row in pixels (0 or less: as it comes)
	 * @param columnSettings what each column shows, by column
	 * @param headerSettings what the header of each column shows, by column
	 * @param attributes     the attributes the columns show
	 * @param columnMetadata the names of the attributes, by attribute
	 */
	public ProjectTree(DataStore store, NodeTreeModel model, Record actionIcons, boolean multiSelection,
			int headerHeight, Record columnSettings, Record headerSettings, List<?> attributes, Record columnMetadata) {
		super(model);
		this.store = store;
		this.model = model;
		this.actionIcons = actionIcons;
		this.columnSettings = columnSettings;
		this.headerSettings = headerSettings;
		this.attributes = attributes == null ? new ArrayList<>() : attributes;
		this.columnMetadata = columnMetadata;
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(multiSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		if (headerHeight > 0) {
			java.awt.Dimension size = getTableHeader().getPreferredSize();
			getTableHeader().setPreferredSize(new java.awt.Dimension(size.width, headerHeight));
		}
	}

	public DataStore getStore() {
		return store;
	}

	/** @return the icon of each action of the tree, by action */
	public Record getActionIcons() {
		return actionIcons;
	}

	/** @return what a group row shows in each column */
	public Record getHeaderSettings() {
		return headerSettings;
	}

	public Record getColumnSettings() {
		return columnSettings;
	}

	public List<?> getAttributes() {
		return attributes;
	}

	public Record getColumnMetadata() {
		return columnMetadata;
	}

	/** @param items the program's items that the tree's actions act on */
	public void setItems(List<?> items) {
		this.items = items == null ? new ArrayList<>() : items;
	}

	public List<?> getItems() {
		return items;
	}

	/** Shows the store's nodes anew, all expanded. */
	public void reload() {
		model.reload();
		expandAll();
	}

	/** Selects the rows whose node passes every condition of the filter. */
	@Override
	public void onChanged(FilterEvent event) {
		List<Predicate<Object>> conditions = new ArrayList<>();
		if (event.getData() != null)
			for (Object value : event.getData().values())
				if (value instanceof ConditionGroup)
					conditions.add((ConditionGroup) value);
		clearSelection();
		if (conditions.isEmpty())
			return;
		expandAll();
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			Object node = path == null ? null : path.getLastPathComponent();
			if (node != null && conditions.stream().allMatch(c -> c.test(node)))
				addRowSelectionInterval(row, row);
		}
	}

	/** Clears the selection the filter made. */
	@Override
	public void onCleared(FilterEvent event) {
		clearSelection();
	}
}
