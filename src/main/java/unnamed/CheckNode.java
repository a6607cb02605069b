package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a {@link CheckTreeModel}: wraps a user object (a chapter, a section...) with a check mark.
 * Only selectable nodes may have their check mark edited in the tree table.
 */
public class CheckNode {

	private final Object userObject;
	private boolean selected;
	private final boolean selectable;
	private final List<CheckNode> children = new ArrayList<>();

	/**
	 * @param userObject the wrapped object, shown by its text
	 * @param selected initial check mark
	 * @param selectable whether the check mark can be edited
	 */
	public CheckNode(Object userObject, boolean selected, boolean selectable) {
		this.userObject = userObject;
		this.selected = selected;
		this.selectable = selectable;
	}

	public Object getUserObject() {
		return userObject;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelectable() {
		return selectable;
	}

	/** @return the live list of child nodes */
	public List<CheckNode> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return userObject == null ? "" : userObject.toString();
	}
}
