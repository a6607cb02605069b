package unnamed;

/**
 * Creates the entries of the context menus.
 */
public class Dataset {

	private Dataset() {
	}

	/**
	 * @param label   the text shown
	 * @param tooltip the tool tip, may be empty
	 * @param enabled whether the entry can be chosen
	 * @param checked whether the entry shows a check mark
	 * @param action  the work run when it is chosen
	 * @return the entry
	 */
	public static Event create(String label, String tooltip, boolean enabled, boolean checked, Runnable action) {
		return new Event(label, tooltip, enabled, checked, action);
	}
}
