package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * The rows of one tab of the main window: the elements of the project's element model ({@link ModelType#DacElements})
 * that the tab's filter accepts, as a tree of {@link DataNode}s under the groups of the elements (when the table
 * groups them) for its {@link ElementTable}. The tree is built anew when the model changes, when a command was run
 * and when an element changes; the element chosen in the table is shown in the window.
 */
class ElementDatabase implements UpdateListener, ItemChangeListener {
	private final App app;
	private final MainWindow window;
	private final Predicate<ElementData> filter;
	private final DataNode root = new DataNode("");
	private final Map<DataNode, ElementData> elements = new IdentityHashMap<>();
	private ElementModel model;
	private ElementTable table;

	/**
	 * @param app    the program, told of the element chosen
	 * @param window the window showing the element chosen
	 * @param filter which elements the tab shows
	 */
	ElementDatabase(App app, MainWindow window, Predicate<ElementData> filter) {
		this.app = app;
		this.window = window;
		this.filter = filter;
	}

	/** Shows the elements of the project whose models {@code factory} holds. */
	void setFactory(ModelFactory factory) {
		model = factory.getModel(ModelType.DacElements);
		model.addChangeListener(this::rebuildLater);
		rebuild();
	}

	/** @return the root of the rows' tree */
	DataNode getRoot() {
		return root;
	}

	/** Shows the rows in {@code table}, which gives the columns, the grouping and the order. */
	void setTable(ElementTable table) {
		this.table = table;
		rebuild();
	}

	/** Hands {@code visitor} each element the tab shows, in the model's order. */
	void visitElements(Consumer<ElementData> visitor) {
		if (model == null)
			return;
		model.visitElements(element -> {
			if (filter == null || filter.test(element))
				visitor.accept(element);
		});
	}

	/** @return the element of the row {@code node}, or null for a group row */
	ElementData getElement(DataNode node) {
		return elements.get(node);
	}

	/** @return the row of {@code element}, or null when the tab does not show it */
	DataNode findNode(ElementData element) {
		for (Map.Entry<DataNode, ElementData> entry : elements.entrySet())
			if (entry.getValue() == element)
				return entry.getKey();
		return null;
	}

	/** Makes {@code element} the one chosen: the program is told, and the window shows it. */
	void select(ElementData element) {
		app.setSelectedElement(element);
		if (window.sceneView != null)
			window.sceneView.setSource(element);
		window.refreshSelection();
	}

	@Override
	public void onUpdate(Command command, Object value) {
		rebuildLater();
	}

	@Override
	public void onItemEvent(ModelEvent event) {
		if (event.getType() == ChangeType.STRUCTURE_MODIFIED || elements.containsValue(event.getItem()))
			rebuildLater();
	}

	private void rebuildLater() {
		if (SwingUtilities.isEventDispatchThread())
			rebuild();
		else
			SwingUtilities.invokeLater(this::rebuild);
	}

	/** Builds the rows anew from the elements and tells the table. */
	void rebuild() {
		while (root.getChildCount() > 0)
			root.remove(root.getChildAt(0));
		elements.clear();
		List<ElementData> shown = new ArrayList<>();
		visitElements(shown::add);
		if (table == null)
			return;
		String sortKey = table.getSortKey();
		if (sortKey != null) {
			Comparator<ElementData> order = Comparator.comparing(e -> TableExporter.valueOf(e, sortKey));
			shown.sort(table.isAscending() ? order : order.reversed());
		}
		PropertyMap content = table.getNodeContent();
		if (table.isGrouped()) {
			Map<String, List<ElementData>> groups = new LinkedHashMap<>();
			for (ElementData element : shown)
				groups.computeIfAbsent(element.getGroup(), g -> new ArrayList<>()).add(element);
			for (Map.Entry<String, List<ElementData>> group : groups.entrySet()) {
				DataNode groupNode = new DataNode(group.getKey());
				for (Map.Entry<String, Object> column : table.getGroupContent().entrySet()) {
					if (TreeBuilder.GROUP.equals(column.getValue()))
						groupNode.setValue(column.getKey(), group.getKey());
					else if (TreeBuilder.COUNT.equals(column.getValue()))
						groupNode.setValue(column.getKey(), group.getValue().size());
				}
				root.add(groupNode);
				for (ElementData element : group.getValue())
					groupNode.add(rowOf(element, content));
			}
		} else {
			for (ElementData element : shown)
				root.add(rowOf(element, content));
		}
		table.reload();
	}

	private DataNode rowOf(ElementData element, PropertyMap content) {
		DataNode node = new DataNode(element.getName());
		for (Map.Entry<String, Object> column : content.entrySet())
			node.setValue(column.getKey(), TableExporter.valueOf(element, String.valueOf(column.getValue())));
		elements.put(node, element);
		return node;
	}
}
