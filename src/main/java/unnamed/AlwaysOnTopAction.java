package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The action of a window's pin button: keeps the window above all others, or lets it go, and shows
 * on the button whether it is kept on top.
 */
class AlwaysOnTopAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Window window;

	/**
	 * @param window the window pinned
	 * @param name   the name of the action
	 */
	AlwaysOnTopAction(Window window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean onTop = !window.isAlwaysOnTop();
		window.setAlwaysOnTop(onTop);
		if (e != null && e.getSource() instanceof AbstractButton)
			((AbstractButton) e.getSource()).setSelected(window.isAlwaysOnTop());
	}
}
