package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The export button of the main window's tool bar: exports the structures the user picks ({@link MainWindow#exportFile()}).
 */
class ExportAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	ExportAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.exportFile();
	}
}
