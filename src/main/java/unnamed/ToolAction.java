package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * The action of a window's "always on top" tool button: the window stays on top of the others while the button is
 * selected.
 */
public class ToolAction implements ActionListener {
	private final Supplier<JFrame> window;
	private final String command;

	/**
	 * @param window  gives the window
	 * @param command the action command, may be empty
	 */
	public ToolAction(Supplier<JFrame> window, String command) {
		this.window = window;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean onTop = e.getSource() instanceof AbstractButton ? ((AbstractButton) e.getSource()).isSelected()
				: !ProjectBrowser.alwaysOnTop;
		ProjectBrowser.alwaysOnTop = onTop;
		JFrame frame = window.get();
		if (frame != null)
			frame.setAlwaysOnTop(onTop);
	}
}
