package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The elements of one kind ({@link ModelType}) of a project, as a tree of {@link ModelNode}s. It tells its
 * listeners each time the tree changes.
 */
public class ElementModel {
	private final ModelType type;
	private final ModelNode root = new ModelNode(this);
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public ElementModel(ModelType type) {
		this.type = type;
	}

	public ModelType getType() {
		return type;
	}

	/** @return the root of the tree (it holds no element) */
	public ModelNode getRoot() {
		return root;
	}

	/** Takes all elements away. */
	public void clear() {
		root.removeAll();
	}

	/** Hands {@code visitor} every element of the model, in the order of the tree. */
	public void visitElements(Consumer<ElementData> visitor) {
		root.visitElements(visitor);
	}

	/** @return the elements of the model, in the order of the tree */
	public List<ElementData> getElements() {
		List<ElementData> elements = new ArrayList<>();
		visitElements(elements::add);
		return elements;
	}

	/** Runs {@code listener} each time the tree changes. */
	public void addChangeListener(Runnable listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeChangeListener(Runnable listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that the tree changed. */
	void fireChanged() {
		for (Runnable listener : listeners)
			listener.run();
	}
}
