package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * One entry of a context menu: its label, tool tip, state and the work it runs when chosen.
 */
public class Event {
	private final String label;
	private final String tooltip;
	private final boolean enabled;
	private final boolean checked;
	private final Runnable action;

	public Event(String label, String tooltip, boolean enabled, boolean checked, Runnable action) {
		this.label = label;
		this.tooltip = tooltip;
		this.enabled = enabled;
		this.checked = checked;
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public String getTooltip() {
		return tooltip;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	/** Runs the entry's work, if it has any and is enabled. */
	public void run() {
		if (enabled && action != null)
			action.run();
	}

	/** @return a menu item that shows this entry and runs it when chosen. */
	public JMenuItem toMenuItem() {
		JMenuItem item = checked ? new JCheckBoxMenuItem(label, true) : new JMenuItem(label);
		if (tooltip != null && !tooltip.isEmpty())
			item.setToolTipText(tooltip);
		item.setEnabled(enabled);
		item.addActionListener(e -> run());
		return item;
	}

	@Override
	public String toString() {
		return label;
	}
}
