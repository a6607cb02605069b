package unnamed;

import java.util.function.Predicate;

/**
 * A chain of filter conditions, each joined to the one before it with a {@link LogicalOperator}, read from
 * left to right: what the filter panel hands its listeners, and what a filtered view tests its rows with.
 */
public class ConditionGroup implements Predicate<Object> {
	private final Condition condition;
	private ConditionGroup next;
	private LogicalOperator operator;

	public ConditionGroup(Condition condition) {
		this.condition = condition;
	}

	/**
	 * Joins {@code group} to the end of this chain with {@code operator}.
	 */
	public void add(ConditionGroup group, LogicalOperator operator) {
		ConditionGroup last = this;
		while (last.next != null) {
			last = last.next;
		}
		last.next = group;
		last.operator = operator;
	}

	/** @return whether the chain holds for {@code object}: the conditions' results joined in order */
	@Override
	public boolean test(Object object) {
		boolean result = condition.accepts(object);
		for (ConditionGroup g = this; g.next != null; g = g.next) {
			result = g.operator.apply(result, g.next.condition.accepts(object));
		}
		return result;
	}
}
