package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * The key field of the {@link KeyEntryDialog}: its text is selected when it takes the focus (so that a
 * key pasted replaces it), and trimmed and put in lower case when it loses it.
 */
class FocusSelectListener implements FocusListener {
	final KeyEntryDialog dialog;

	FocusSelectListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(() -> dialog.keyField.selectAll());
	}

	@Override
	public void focusLost(FocusEvent e) {
		dialog.keyField.setText(dialog.keyField.getText().toLowerCase(Locale.ROOT).trim());
	}
}
