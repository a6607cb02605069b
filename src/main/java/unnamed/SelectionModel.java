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

	private final java.util.List<SelectionListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
	private Object selected;

	/** Adds a listener told when {@link #select(Object)} chooses another object. */
	void addSelectionListener(SelectionListener listener) {
		listeners.add(listener);
	}

	void removeSelectionListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Chooses {@code object} when it is accepted (null: nothing); the listeners are told what was deselected
	 * and what was selected.
	 */
	void select(Object object) {
		if (object != null && !accepts(object) || java.util.Objects.equals(object, selected))
			return;
		Object previous = selected;
		selected = object;
		if (previous != null) {
			SelectionEvent event = new SelectionEvent(this, SelectionEventType.SELECTION_CHANGED, java.util.Collections.singleton(previous));
			listeners.forEach(l -> l.itemDeselected(event));
		}
		if (object != null) {
			SelectionEvent event = new SelectionEvent(this, SelectionEventType.SELECTION_CHANGED, java.util.Collections.singleton(object));
			listeners.forEach(l -> l.itemSelected(event));
		}
	}

	/** @return the object chosen by {@link #select(Object)}, or null */
	Object getSelected() {
		return selected;
	}
}
