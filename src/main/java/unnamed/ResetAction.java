package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The reset button of the main window's tool bar: once the user confirms, the data of every element of the
 * window's tables is read anew and shown again.
 */
class ResetAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	ResetAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!window.askConfirmation(Messages.get("reset.title"), Messages.get("reset.confirm")))
			return;
		for (Object database : SceneSettings.databases)
			((ElementDatabase) database).visitElements(item -> {
				item.invalidate();
				window.reloadItem(item);
			});
	}
}
