package unnamed;

/**
 * How a value of an item can be edited where the item's properties are shown.
 */
public enum EditAccess {
	/** Shown and editable. */
	ENABLED,
	/** Shown, but its field is switched off for now (it depends on another value). */
	DISABLED,
	/** Shown, never edited. */
	READ_ONLY,
	/** Not shown. */
	HIDDEN;
}
