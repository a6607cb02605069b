package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The base of the main window's tree tables: it shows an {@link ItemTreeModel}, rebuilds it from
 * its source on {@link #refresh()}, keeps only the rows that pass the filter of its
 * {@link FilterPanel}, and listens to its own mouse, keys and selection.
 */
@SuppressWarnings("serial")
public abstract class TreeRendererBase extends JXTreeTable
		implements MouseListener, KeyListener, TreeSelectionListener, FilterListener {
	/** The name of the column that shows the items' names. */
	public static final String NAME_COLUMN = "name";

	private final ItemTreeModel itemModel;
	/** The settings of the table's columns, may be null. */
	protected final PropertyMap columnSettings;
	/** Whether the table is in use. */
	protected final boolean active;
	/** How many levels of the tree are shown open. */
	protected final int depth;
	protected final PropertyMap attributes;
	protected final PropertyMap fallback;
	protected final List<PropertyMap> headers;
	protected final PropertyMap settings;
	private PropertyMap filter;

	/**
	 * @param model          the model shown
	 * @param columnSettings the settings of the columns, may be null
	 * @param active         whether the table is in use
	 * @param depth          how many levels of the tree are shown open
	 * @param attributes     the attributes of the columns, may be null
	 * @param fallback       the attributes used where a column has none, may be null
	 * @param headers        the settings of each header, may be null
	 * @param settings       the settings of the table, may be null
	 */
	protected TreeRendererBase(ItemTreeModel model, PropertyMap columnSettings, boolean active, int depth,
			PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model);
		this.itemModel = model;
		this.columnSettings = columnSettings;
		this.active = active;
		this.depth = depth;
		this.attributes = attributes;
		this.fallback = fallback;
		this.headers = headers != null ? headers : new ArrayList<>();
		this.settings = settings;
		init();
		setEnabled(active);
	}

	/**
	 * @param model    the model shown
	 * @param renderer draws the tree column
	 * @param depth    how many levels of the tree are shown open
	 */
	protected TreeRendererBase(ItemTreeModel model, TreeCellRenderer renderer, int depth) {
		this(model, null, true, depth, null, null, null, null);
		setTreeCellRenderer(renderer);
	}

	private void init() {
		setRootVisible(false);
		setShowsRootHandles(true);
		addMouseListener(this);
		addKeyListener(this);
		addTreeSelectionListener(this);
	}

	/** @return the tree the table shows, built anew */
	protected abstract ItemTree getModelSource();

	/** Shows the tree of the source anew. */
	public void refresh() {
		ItemTree tree = getModelSource();
		if (filter != null && tree != null)
			prune(tree);
		itemModel.setTree(tree);
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			if (path != null && path.getPathCount() <= depth)
				expandRow(row);
		}
		repaint();
	}

	/**
	 * Takes out of the tree the leaves whose value fails a condition of the filter, and the
	 * nodes left without children that failed too. The conditions are the filter's values that
	 * are predicates.
	 */
	private void prune(ItemNode node) {
		for (ItemNode child : new ArrayList<>(node.getChildren())) {
			prune(child);
			if (child.getChildren().isEmpty() && !accepts(child.getEntry().getValue()))
				node.getChildren().remove(child);
		}
	}

	@SuppressWarnings("unchecked")
	private boolean accepts(Object value) {
		for (Object condition : filter.values())
			if (condition instanceof Predicate && !((Predicate<Object>) condition).test(value))
				return false;
		return true;
	}

	@Override
	public void onChanged(FilterEvent event) {
		filter = event.getData();
		refresh();
	}

	@Override
	public void onCleared(FilterEvent event) {
		filter = null;
		refresh();
	}

	/** @return the model of the table */
	public ItemTreeModel getItemTreeModel() {
		return itemModel;
	}

	/** @return the index of the column of the items' names, or -1 */
	public int findNameColumn() {
		String[] names = itemModel.getNames();
		if (names == null)
			return -1;
		for (int i = 0; i < names.length; i++)
			if (NAME_COLUMN.equalsIgnoreCase(names[i]))
				return i;
		return -1;
	}

	/** @return the value of the selected node, or null */
	public Object getSelectedValue() {
		int row = getSelectedRow();
		if (row < 0)
			return null;
		TreePath path = getPathForRow(row);
		if (path == null || !(path.getLastPathComponent() instanceof ItemNode))
			return null;
		return ((ItemNode) path.getLastPathComponent()).getEntry().getValue();
	}

	@Override
	public void valueChanged(TreeSelectionEvent event) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		if (row >= 0 && row < getRowCount() && !isRowSelected(row))
			setRowSelectionInterval(row, row);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
