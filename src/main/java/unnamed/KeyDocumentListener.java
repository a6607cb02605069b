package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The key field of the {@link KeyEntryDialog}: its OK button is enabled while the field holds a whole
 * key (32 hexadecimal digits; other characters, such as dashes, are not counted).
 */
class KeyDocumentListener implements DocumentListener {
	/** The number of hexadecimal digits of a key. */
	static final int KEY_DIGITS = 32;

	final KeyEntryDialog dialog;

	KeyDocumentListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		changed();
	}

	private void changed() {
		if (dialog.okButton != null)
			dialog.okButton.setEnabled(dialog.keyField.getText().replaceAll("[^a-fA-F0-9]", "").length() == KEY_DIGITS);
	}
}
