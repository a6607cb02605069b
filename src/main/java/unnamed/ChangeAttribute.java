package unnamed;

/**
 * The attributes of an item that a change event names as changed.
 */
public enum ChangeAttribute {
	datelastmodified
}
