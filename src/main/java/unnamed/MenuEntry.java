package unnamed;

/**
 * A plain, enabled context menu entry that runs a task.
 */
public class MenuEntry extends Event {

	public MenuEntry(String label, String tooltip, Runnable action) {
		super(label, tooltip, true, false, action);
	}

	/** An entry whose label is a message, shown in the current language. */
	public MenuEntry(Messages label, String tooltip, Runnable action) {
		this(label != null ? label.toString() : "", tooltip, action);
	}
}
