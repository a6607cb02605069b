package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Checks the fields of the {@link ImageImportDialog} when the user leaves one: a number field must hold a
 * number; the dialog's start button then follows what was typed.
 */
class FieldVerifier extends InputVerifier {
	final ImageImportDialog dialog;

	FieldVerifier(ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(JComponent input) {
		if (input instanceof JFormattedTextField) {
			String text = ((JFormattedTextField) input).getText().trim();
			if (!text.isEmpty() && !ValueParser.isNumeric(text))
				return false;
		}
		dialog.updateValidity();
		return true;
	}
}
