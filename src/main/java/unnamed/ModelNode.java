package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A node of an {@link ElementModel}'s tree: it holds an element (none for the root and for plain folders) and
 * its child nodes in order. A node added or removed tells the model the tree belongs to.
 */
public class ModelNode {
	private final ElementData element;
	private final List<ModelNode> children = new ArrayList<>();
	private ModelNode parent;
	private ElementModel model;

	/** @param element the element the node holds, or null */
	public ModelNode(ElementData element) {
		this.element = element;
	}

	ModelNode(ElementModel model) {
		this((ElementData) null);
		this.model = model;
	}

	/** @return the element the node holds, or null */
	public ElementData getElement() {
		return element;
	}

	public ModelNode getParent() {
		return parent;
	}

	/** @return the node's children, in order (a copy) */
	public List<ModelNode> getChildren() {
		return new ArrayList<>(children);
	}

	/** Adds {@code child} at the end of the children and tells the model. */
	public void add(ModelNode child) {
		if (child.parent != null)
			child.parent.children.remove(child);
		child.parent = this;
		children.add(child);
		changed();
	}

	/** Adds a node holding {@code element} and tells the model. */
	public ModelNode add(ElementData element) {
		ModelNode child = new ModelNode(element);
		add(child);
		return child;
	}

	/** Takes {@code child} away and tells the model. */
	public void remove(ModelNode child) {
		if (children.remove(child)) {
			child.parent = null;
			changed();
		}
	}

	/** Takes all children away and tells the model. */
	public void removeAll() {
		for (ModelNode child : children)
			child.parent = null;
		children.clear();
		changed();
	}

	/** Hands {@code visitor} every element held below this node (and by it), depth first. */
	public void visitElements(Consumer<ElementData> visitor) {
		if (element != null)
			visitor.accept(element);
		for (ModelNode child : new ArrayList<>(children))
			child.visitElements(visitor);
	}

	/** @return the model the tree belongs to, or null for a node that is in no model's tree */
	public ElementModel getModel() {
		ModelNode node = this;
		while (node.parent != null)
			node = node.parent;
		return node.model;
	}

	private void changed() {
		ElementModel owner = getModel();
		if (owner != null)
			owner.fireChanged();
	}
}
