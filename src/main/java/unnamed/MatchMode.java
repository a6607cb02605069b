package unnamed;

/**
 * How a filter condition compares a value with its own: text is compared ignoring case; numbers
 * by their size.
 */
public enum MatchMode {
	CONTAINS, EQUALS, STARTS_WITH, ENDS_WITH, LESS_THAN, GREATER_THAN
}
