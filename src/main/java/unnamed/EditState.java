package unnamed;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * How a field of a form is shown: editable, shown but not editable, greyed out, or not shown.
 */
public enum EditState {
	ENABLED, READ_ONLY, DISABLED, HIDDEN;

	/** Shows {@code field} in this state. */
	public void applyTo(JComponent field) {
		field.setVisible(this != HIDDEN);
		field.setEnabled(this == ENABLED || (this == READ_ONLY && field instanceof JTextComponent));
		if (field instanceof JTextComponent)
			((JTextComponent) field).setEditable(this == ENABLED);
	}
}
