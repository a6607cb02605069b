package unnamed;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * A tree table of one tab of the main window: it shows the tree of a {@link TreeModelHolder},
 * shows it anew when the model changes, and opens the context menu of the item right-clicked.
 */
@SuppressWarnings("serial")
public abstract class ModelTable extends TreeRendererBase implements RowSelectionSource, Refreshable {
	/** The model the table shows. */
	protected final TreeModelHolder provider;
	private boolean updating;

	/**
	 * @param provider       the model shown
	 * @param model          the tree table model of it
	 * @param names          the names of the columns
	 * @param columnSettings the settings of the columns, may be null
	 * @param active         whether the table is in use
	 * @param depth          how many levels of the tree are shown open
	 * @param attributes     the attributes of the columns, may be null
	 * @param fallback       the attributes used where a column has none, may be null
	 * @param headers        the settings of each header, may be null
	 * @param settings       the settings of the table, may be null
	 */
	protected ModelTable(TreeModelHolder provider, ItemTreeModel model, String[] names, PropertyMap columnSettings,
			boolean active, int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers,
			PropertyMap settings) {
		super(model, columnSettings, active, depth, attributes, fallback, headers, settings);
		this.provider = provider;
		refresh();
	}

	@Override
	protected ItemTree getModelSource() {
		return provider != null ? provider.getTree() : new ItemTree();
	}

	@Override
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	@Override
	public boolean isUpdating() {
		return updating;
	}

	@Override
	public void handleStructureAdded(AttributeHolderBeta event) {
		refresh();
	}

	@Override
	public void handleDataChanged(AttributeHolderBeta event) {
		if (!isUpdating())
			repaint();
	}

	@Override
	public void handleNodeChanged(AttributeHolderBeta event) {
		refresh();
	}

	@Override
	public void handleStructureRemoved(AttributeHolderBeta event) {
		refresh();
	}

	@Override
	public void handleStructureUpdated(AttributeHolderBeta event) {
		refresh();
	}

	/** @return the item of the selected row: the project of a project entry, else the value */
	public Object getSelectedItem() {
		Object value = getSelectedValue();
		return value instanceof ProjectEntry ? ((ProjectEntry) value).getProject() : value;
	}

	/** Opens the context menu of the item right-clicked. */
	@Override
	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if (!SwingUtilities.isRightMouseButton(e))
			return;
		Object item = getSelectedItem();
		if (item != null)
			new Filter(e.getComponent(), item, e.getX(), e.getY()).show();
	}

	/** Selects the rows whose value's text contains the text, and shows the tab of this table. */
	public int selectMatching(String text) {
		clearSelection();
		int found = 0;
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			if (path != null && text != null && String.valueOf(path.getLastPathComponent()).contains(text)) {
				addRowSelectionInterval(row, row);
				found++;
			}
		}
		showTab();
		return found;
	}

	/** Brings the tab that holds this table to the front. */
	public void showTab() {
		Container tabs = SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
		if (tabs == null)
			return;
		for (Container c = this; c != null && c != tabs; c = c.getParent()) {
			if (c.getParent() == tabs) {
				((JTabbedPane) tabs).setSelectedComponent(c);
				return;
			}
		}
	}
}
