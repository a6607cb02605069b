/*
 * Builds ConditionGroup chains from single conditions joined by logical operators, and tests them
 * on maps from column name to string value.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The filter panel's text, looked for in each option (column) chosen, as the chain the panel hands its
 * listeners.
 */
class ConditionGroupTest {

	@Test
	void rowPassesWhenAnyChosenColumnHoldsTheText() {
		ConditionGroup chain = new ConditionGroup(new Condition("name", ValueType.TEXT, "door", MatchMode.CONTAINS));
		chain.add(new ConditionGroup(new Condition("note", ValueType.TEXT, "door", MatchMode.CONTAINS)),
				LogicalOperator.L_OR);

		// "Front Door" matches "door", so contains-matching ignores case.
		assertTrue(chain.test(Map.of("name", "Front Door", "note", "")));
		assertTrue(chain.test(Map.of("name", "wall", "note", "next to the door")));
		assertFalse(chain.test(Map.of("name", "wall", "note", "window")));
	}

	@Test
	void linksAreJoinedInOrderWithTheirOwnOperators() {
		// (size > 2 AND size < 5) OR name = "big"
		ConditionGroup chain = new ConditionGroup(new Condition("size", ValueType.DOUBLE, "2", MatchMode.GREATER_THAN));
		chain.add(new ConditionGroup(new Condition("size", ValueType.DOUBLE, "5", MatchMode.LESS_THAN)),
				LogicalOperator.L_AND);
		chain.add(new ConditionGroup(new Condition("name", ValueType.TEXT, "big", MatchMode.EQUALS)),
				LogicalOperator.L_OR);

		// A size of 3 passes both bounds. A size of 7 fails the AND part and passes only through
		// the name. "Big" equals "big" here, so equality also ignores case, and the links combine
		// left to right.
		assertTrue(chain.test(Map.of("size", "3", "name", "x")));
		assertFalse(chain.test(Map.of("size", "7", "name", "x")));
		assertTrue(chain.test(Map.of("size", "7", "name", "Big")));
	}
}
