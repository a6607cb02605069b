package unnamed;

import annotations.Nullable2;

import java.util.ArrayList;

/**
 * A node of a tree. Each node holds a {@link NodeValue} and may have a parent and children.
 */
public class TreeNode implements Exportable {

	/** The node value */
	private NodeValue value;
	/** The node's type */
	private ScheduleModel type;
	/** The node's parent, or <code>null</code> if it has none */
	private TreeNode parent;
	/** The node's children */
	private ArrayList<TreeNode> children;
	
	public ScheduleModel getType() {
		return type;
	}

	public NodeValue getValue() {
		return value;
	}

	/**
	 * Runs this node's processing against an input record
	 * @param inRec - the actual data to be used
	 * @return The Object result, or <code>null</code> if this node has no value.
	 */
	public @Nullable2 Object evaluate(String inRec) {
		if(value == null) return null;
		if((value instanceof Evaluator)) {
			return ((Evaluator) value).evaluate(strings[0], inRec.split(""));
		} else {
			return Query.resolve(inRec, value);
		}
	}

	/**
	 * Runs this node's processing against an input record
	 * @param data - the actual data to be used
	 * @return The Object value as a string, or an empty string if the result is <code>null</code>.
	 */
	public @Nullable2 Object evaluateAsString(String data) {
		Object o = evaluate(data);
		if(o == null) return new String("");
		return o.toString();
	}

	/**
	 * Indicates whether this node has any children.
	 * @return <code>true</code> if this node has no children (it is *not* a parent node); <code>false</code> otherwise.
	 */
	public boolean isLeaf() {
		if(children == null || !(children.size() > 0)) return true;
		return false;
	}

	/**
	 * Gets the node's parent
	 * @return This node's parent, or <code>null</code> if it has none.
	 */
	public TreeNode getParent() {
		return parent;
	}

	/**
	 * Gets the children of the current node
	 * @return The children of this node
	 */
	public ArrayList<TreeNode> getChildren() {
		return children;
	}

	/**
	 * Sets the value of the node
	 * @param newValue - new value for the node
	 */
	public void setValue(NodeValue newValue) {
		value = newValue;
	}

	/**
	 * Sets the parent of the node
	 * @param parent - new parent for the node
	 */
	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
	
	/**
	 * Gets the node's value
	 * @return The node's value
	 */
	public NodeValue getRawValue() {
		return value;
	}

	/**
	 * Creates a new TreeNode with the value given.
	 * @param value - the value for the new node.
	 */
	public TreeNode(NodeValue value) {
		this.type = type;
		this.value = value;
		children = null;
		this.parent = null;
	}

	/**
	 * Adds a node with value <code>value</code> as a child of this node.
	 * @param value - the value of node to be added as a child
	 */
	public void addChild(NodeValue value) {
		TreeNode newChild = new TreeNode(value);
		newChild.setValue(value);
		addChild(newChild);
	}

	/**
	 * Adds a new child to the current node
	 * @param child - the child to be added as a node
	 */
	public void addChild(TreeNode child) {
		if(children == null) children = new ArrayList();
		children.add(child);
		child.setParent(this);
	}
	
	/**
	 * Find a node with a given value
	 * @param findValue - the value of the node to find
	 * @return The node below this one holding that value, or <code>null</code> if there is none
	 */
	public TreeNode findNode(NodeValue findValue) {
		if(children == null) return null;
		java.util.Iterator i = children.iterator();
		while (i.hasNext()) {
			TreeNode e = (TreeNode) (i.next());
			if(e.getRawValue() == findValue)
				return e;
		}
		
		i = children.iterator();
		while (i.hasNext()) {
			TreeNode e = (TreeNode) (i.next());
			TreeNode rv = e.findNode(findValue);
			if (rv != null)
				return rv;
		}
		
		
		return null;
	}
	
	/**
	 * Removes a node with a given value
	 * @param removeValue - the value of the node to be removed
	 */
	public void removeNode(NodeValue removeValue) {
		
		if(children == null) return;
		
		TreeNode found = findNode(removeValue);
		if(found != null && found.getParent() != null && found.getParent().getChildren() != null) {
			(found.getParent().getChildren()).remove(found);
		}
	}

	@Override
	public ItemTree build(boolean show_progress) {
		
		ItemTree tree = new ItemTree();
		
		tree.add(new NodeEntry(this));

		if(children != null) {
			java.util.Iterator i = children.iterator();
			
			while(i.hasNext()) {
				Exportable child = (Exportable)i.next();
				
				try {
					tree.add(child.build(false));
				} catch (Exception ex) {
					// a child that fails to build is logged and skipped
					Log.logger.error(strings[1]);
					Log.logger.error(Log.stackTrace(ex));
				}
			
			}
		}
		
		if(show_progress) tree.sort();
		
		return tree;
	}
	
	private static final String[] strings;

	// Decodes the string table of this class
	static {
		String[] result = new String[2];
		int resultCount = 0;
		String stringValue = "";
		int stringLength = stringValue.length();
		char delimValue = 12;
		int delimIndex = -1;
		while (true) {
			delimIndex++;
			char[] valueChars = stringValue.substring(delimIndex, delimIndex + delimValue).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 116;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 91;
				}
				valueChars[j] = (char) (valueChars[j] ^ (57 ^ mask));
				j++;
			} while (j < valueChars.length);
			result[resultCount++] = new String(valueChars).intern();
			if ((delimIndex += delimValue) >= stringLength) {
				break;
			}
			delimValue = stringValue.charAt(delimIndex);
		}
		strings = result;
	}
}
