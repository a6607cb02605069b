package unnamed;

/**
 * How a filter condition is joined to the one before it: both must hold, or either.
 */
public enum LogicalOperator {
	L_AND, L_OR;

	/** @return the result of joining {@code before} and {@code next} with this operator */
	public boolean apply(boolean before, boolean next) {
		return this == L_AND ? before && next : before || next;
	}
}
