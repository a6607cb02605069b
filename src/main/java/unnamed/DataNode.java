package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a data tree: a name, values by attribute name, and child nodes in order.
 */
public class DataNode {
	private String name;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final List<DataNode> children = new ArrayList<>();
	private DataNode parent;

	/** A node named {@code name}. */
	public DataNode(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	/** @return the value of {@code attribute}, or null */
	public Object getValue(String attribute) {
		return values.get(attribute);
	}

	public void setValue(String attribute, Object value) {
		if (value == null)
			values.remove(attribute);
		else
			values.put(attribute, value);
	}

	/** @return the node above this one, or null for a root */
	public DataNode getParent() {
		return parent;
	}

	/** Adds {@code child} as the last child of this node, taking it from the node it was under. */
	public void add(DataNode child) {
		if (child.parent != null)
			child.parent.remove(child);
		child.parent = this;
		children.add(child);
	}

	/** Takes {@code child} from under this node. */
	public void remove(DataNode child) {
		if (children.remove(child))
			child.parent = null;
	}

	/** @return the child nodes, in order */
	public List<DataNode> getChildren() {
		return Collections.unmodifiableList(children);
	}

	public int getChildCount() {
		return children.size();
	}

	public DataNode getChildAt(int index) {
		return children.get(index);
	}

	/** @return the index of {@code child} among the children, or -1 */
	public int getIndex(DataNode child) {
		return children.indexOf(child);
	}

	@Override
	public String toString() {
		return name;
	}
}
