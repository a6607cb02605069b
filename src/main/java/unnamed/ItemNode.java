package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree that a tree table shows: its {@link NodeEntry}, its parent and children.
 */
public class ItemNode {
	private NodeEntry entry;
	private ItemNode parent;
	private final List<ItemNode> children = new ArrayList<>();

	public ItemNode() {
	}

	public ItemNode(NodeEntry entry) {
		this.entry = entry;
	}

	/** @return what the node stands for; an entry with no value when none was set */
	public NodeEntry getEntry() {
		return entry != null ? entry : new NodeEntry(null);
	}

	public void setEntry(NodeEntry entry) {
		this.entry = entry;
	}

	/** @return whether an entry was set for this node */
	protected boolean hasEntry() {
		return entry != null;
	}

	public ItemNode getParent() {
		return parent;
	}

	public List<ItemNode> getChildren() {
		return children;
	}

	/** Adds a child node. */
	public void addChild(ItemNode child) {
		child.parent = this;
		children.add(child);
	}

	@Override
	public String toString() {
		return getEntry().toString();
	}
}
