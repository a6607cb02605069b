package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Shows the hint text of a {@link FilterPanel}'s text field while the field is empty and has no focus, and
 * takes the hint away when the field gets the focus.
 */
class FocusHandler extends FocusAdapter {
	private final FilterPanel panel;

	FocusHandler(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (panel.textField.getText().equals(panel.defaultText)) {
			panel.textField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (panel.textField.getText().isBlank()) {
			panel.resetInput();
		}
	}
}
