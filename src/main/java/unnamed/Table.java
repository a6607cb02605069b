package unnamed;

import javax.swing.Action;

/**
 * A table cell that holds one value of a given type: the user edits it, and the edit takes effect
 * when it is committed.
 */
class Table {
	private final Class<?> type;
	private Object value;
	private Object edited;
	private boolean editing;
	private ChangeNotifier notifier;

	/** @param type the type of the values the table holds */
	Table(Class<?> type) {
		this.type = type;
	}

	/** Starts or changes an edit to {@code newValue}; it takes effect on {@link #commit()}. */
	void edit(Object newValue) {
		edited = newValue;
		editing = true;
	}

	/** Makes the pending edit, if any, the value. */
	void commit() {
		if (editing)
			value = edited;
		editing = false;
	}

	/** @return whether {@code object} is a value the table can hold */
	boolean accepts(Object object) {
		return type.isInstance(object);
	}

	/** @return the value held, or null */
	Object getValue() {
		return value;
	}

	/** Sets the value held, dropping a pending edit. */
	void setValue(Object value) {
		this.value = value;
		editing = false;
	}

	/** @return what tells the table's observers of its changes, made the first time */
	synchronized ChangeNotifier getNotifier() {
		if (notifier == null)
			notifier = new ChangeNotifier(null);
		return notifier;
	}

	/** @return the action that puts the application's active camera into the table */
	Action createAssignAction() {
		return new AssignAction(this, Messages.get("table.assign"));
	}
}
