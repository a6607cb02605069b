package unnamed;

/**
 * How an item or a group of the scene changed.
 */
public enum ChangeKind {
	/** An item was added. */
	ITEM_ADDED,
	/** An item was deleted. */
	ITEM_DELETED,
	/** The transform matrix of an item changed. */
	MATRIX_MODIFIED,
	/** A group changed. */
	GROUP_MODIFIED,
	/** A group changed in a way that needs no new shapes (colours, names). */
	GROUP_MODIFIED_LIGHT,
	/** A group was removed. */
	GROUP_REMOVED,
	/** Several groups were removed. */
	GROUPS_REMOVED,
	/** The items of a group were put in another order or under other parents. */
	STRUCTURE_MODIFIED,
	/** The shape of an item is to be computed again. */
	RECALCULATE_SHAPE,
	/** A change of an item is handed on to the items under it. */
	PROPAGATE
}
