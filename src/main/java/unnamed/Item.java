package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of the project that the user can choose and that can be moved to the trash. Items
 * form a tree: each has its children, data of its own, attributes, and the settings snapshot
 * in which it was chosen.
 */
public class Item extends ChangeEvent2 implements TrashableItem {
	private boolean inTrash;
	private ConfigSnapshot configSnapshot;
	private Object data;
	private final List<Item> children = new ArrayList<>();
	private Item parent;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private boolean complete;

	public Item() {
	}

	/** An item named {@code name}. */
	public Item(String name) {
		setName(name);
	}

	@Override
	public boolean isInTrash() {
		return inTrash;
	}

	@Override
	public void setInTrash(boolean inTrash) {
		this.inTrash = inTrash;
		touch();
	}

	/** @return the settings snapshot the item belongs to, or null */
	public ConfigSnapshot getConfigSnapshot() {
		return configSnapshot;
	}

	public void setConfigSnapshot(ConfigSnapshot configSnapshot) {
		this.configSnapshot = configSnapshot;
	}

	/** @return whether {@code other} is this item or an item with the same id and name */
	public boolean sameAs(Item other) {
		if (other == this)
			return true;
		return other != null && other.getId() == getId() && other.getName().equals(getName());
	}

	/** @return the item's own data, or null */
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** @return the item's children, in order */
	public List<Item> getChildren() {
		return children;
	}

	/** @return the child at {@code index} */
	public Item getChild(int index) {
		return children.get(index);
	}

	/** Adds {@code child} as the last child of this item, which becomes its parent. */
	public void addChild(Item child) {
		children.add(child);
		child.parent = this;
	}

	/** @return the item this one is a child of, or null for a top item */
	public Item getParent() {
		return parent;
	}

	/** @return whether the item has exactly one child */
	public boolean hasSingleChild() {
		return children.size() == 1;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** @return the item's attributes, by name */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	/** @return whether the item and its children were read completely */
	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	/** What a name must match to be taken as an item's key (a remote command sets it); at first, nothing matches. */
	public static java.util.regex.Pattern namePattern = java.util.regex.Pattern.compile("(?!)");
}
