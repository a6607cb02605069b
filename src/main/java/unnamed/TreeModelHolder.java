package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model of one tab of the main window: it builds an {@link ItemTree} from the part of an
 * {@link ItemStore} that the tab shows, and tells the views registered with it when that part
 * changed.
 */
public abstract class TreeModelHolder {
	private static boolean sharedFlag;

	protected final ItemStore store;
	private final List<RowSelectionSource> views = new CopyOnWriteArrayList<>();

	protected TreeModelHolder(ItemStore store) {
		this.store = store;
	}

	public static boolean getSharedFlag() {
		return sharedFlag;
	}

	public static boolean isSharedFlagSet() {
		return sharedFlag;
	}

	public static void setSharedFlag(boolean flag) {
		sharedFlag = flag;
	}

	/** @return the store the model shows a part of */
	public ItemStore getStore() {
		return store;
	}

	/** @return a tree of the part of the store this model shows, built anew */
	public ItemTree getTree() {
		ItemTree root = new ItemTree();
		root.add(new NodeEntry(null));
		if (store != null)
			fill(root);
		return root;
	}

	/** Adds the nodes of this model under the root. */
	protected abstract void fill(ItemTree root);

	/** Registers a view that is told when the model changed. */
	public void register(Object view) {
		if (view instanceof RowSelectionSource && !views.contains(view))
			views.add((RowSelectionSource) view);
	}

	/** Tells the registered views that the model changed. */
	public void fireChanged() {
		AttributeHolderBeta event = new AttributeHolderBeta(this, null);
		for (RowSelectionSource view : views)
			view.handleStructureUpdated(event);
	}

	/** @return a sub-tree that stands for the value */
	protected static ItemTree node(Object value) {
		ItemTree node = new ItemTree();
		node.add(new NodeEntry(value));
		return node;
	}
}
