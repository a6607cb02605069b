package unnamed;

import java.util.LinkedHashSet;

/**
 * The objects selected in the program, in the order they were selected; and whether selecting is switched on
 * (an option).
 */
public class Selection extends LinkedHashSet<Object> {
	private static final long serialVersionUID = 1L;

	/** Whether selecting is switched on. */
	public static boolean enabled = true;

	private static final Selection current = new Selection();

	/** @return the program's selection */
	public static Selection getInstance() {
		return current;
	}

	/** @return the same as {@link #getInstance()} */
	public static Selection getCurrent() {
		return current;
	}

	private transient Object shown;

	/** Makes {@code object} the only object selected (when selecting is switched on). */
	public synchronized void select(Object object) {
		if (!enabled || object == null)
			return;
		clear();
		add(object);
	}

	/** Brings {@code object} into view, without changing what is selected. */
	public synchronized void show(Object object) {
		shown = object;
	}

	/** @return the object brought into view last, or null */
	public synchronized Object getShown() {
		return shown;
	}

	/** @return the objects selected, in the order they were selected */
	public synchronized java.util.List<Object> getItems() {
		return new java.util.ArrayList<>(this);
	}
}
