package unnamed;

/**
 * The properties every object of the property tables has.
 */
public enum BindingKey implements LinkTarget {
	NAME, CREATOR, DATE_CREATED
}
