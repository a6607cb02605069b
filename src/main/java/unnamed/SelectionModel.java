package unnamed;

import java.util.function.Predicate;

import javax.swing.Action;

/**
 * The item chosen for a purpose: it takes only the items it accepts, and offers the actions that
 * choose its item again or choose the application's active node.
 */
class SelectionModel {
	private final Predicate<Object> accepted;
	private Item item;

	/** @param accepted the test an object passes to be chosen */
	SelectionModel(Predicate<Object> accepted) {
		this.accepted = accepted;
	}

	/** Forgets the chosen item. */
	void reset() {
		item = null;
	}

	/** @return whether {@code object} may be chosen */
	boolean accepts(Object object) {
		return object != null && accepted.test(object);
	}

	/** @return the chosen item, or null */
	Item getItem() {
		return item;
	}

	/** Chooses {@code item}, or nothing when null. */
	void setItem(Item item) {
		this.item = item;
	}

	/**
	 * @return the actions that choose the item again (if it is still accepted) and that choose the
	 *         application's active node
	 */
	Action[] getActions() {
		return new Action[] { new SelectAction(this, Messages.get("selection.select")),
				new SelectCurrentAction(this, Messages.get("selection.current")) };
	}
}
