package unnamed;

import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Shows the hint text of a {@link FilterPanel}'s text field while the field is empty and has no focus, and
 * takes the hint away when the field gets the focus. Given a window instead, it lays the window out and draws it
 * again when the window gets the focus back, with what changed while it was behind.
 */
class FocusHandler extends FocusAdapter implements WindowFocusListener {
	private final FilterPanel panel;
	private Window window;

	/** @param window the window to refresh when it gets the focus */
	FocusHandler(Window window) {
		this.panel = null;
		this.window = window;
	}

	/**
	 * @param window  the window to refresh when it gets the focus
	 * @param project the project the window edits (what may change while it is behind)
	 */
	FocusHandler(Window window, Project2 project) {
		this(window);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		if (window != null) {
			window.validate();
			window.repaint();
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		// nothing changes in the window when another one gets the focus
	}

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
