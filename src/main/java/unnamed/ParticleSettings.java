package unnamed;

import java.awt.Color;

/**
 * The tree of a document's loaded resources: each node below the root holds a resource made for it.
 */
public class ParticleSettings {
	/** The property that holds a resource's colour. */
	public static final String COLOR = "color";

	private final ChangeInfo root = new ChangeInfo("");

	/** @return the root of the tree */
	public ChangeInfo getRoot() {
		return root;
	}

	/**
	 * Adds a node and its resource under {@code parent}.
	 *
	 * @param name the node's name
	 * @param index where it goes among the parent's nodes (past the end: last)
	 * @param size the number of objects expected in the resource (kept as its "size" property)
	 * @param parent the node it goes under, or null for the root
	 * @return the node
	 */
	public ChangeInfo create(String name, int index, long size, ChangeInfo parent) {
		ChangeInfo under = parent != null ? parent : root;
		BoundResource resource = new BoundResource(name, name);
		resource.setProperty("size", Long.valueOf(size), false);
		ChangeInfo node = resource.info();
		under.children().add(Math.max(0, Math.min(index, under.children().size())), node);
		return node;
	}

	/**
	 * Gives {@code resource} and each of its objects the colour {@code color} (null: their own colour).
	 *
	 * @param notify whether the change is reported to their listeners
	 */
	public static void applyColor(BoundResource resource, Color color, boolean notify) {
		resource.setProperty(COLOR, color, notify);
		resource.forEachCamera(c -> c.setProperty(COLOR, color, notify));
		if (notify)
			resource.fireChange(ChangeKind.GROUP_MODIFIED_LIGHT, true);
	}
}
