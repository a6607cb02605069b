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
}
