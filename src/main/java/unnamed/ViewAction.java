package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The view button of the main window's tool bar: shows the chosen element in the structure panels again and
 * turns their cameras to it.
 */
class ViewAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	ViewAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.refreshSelection();
		ElementData item = window.getActiveItem();
		if (item != null)
			window.lookAtItem(item);
	}
}
