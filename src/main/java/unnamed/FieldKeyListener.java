package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the settings of a {@link SettingsDialog2} changed when the user types in one of its fields, and checks the
 * fields again.
 */
public class FieldKeyListener extends KeyAdapter {
	protected final SettingsDialog2 dialog;

	public FieldKeyListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	/** Marks what the field holds as changed; the plain fields only make the settings dirty. */
	protected void markChanged() {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (dialog.updating)
			return;
		dialog.dirty = true;
		markChanged();
		dialog.refreshState();
	}
}
