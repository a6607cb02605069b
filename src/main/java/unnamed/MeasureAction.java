package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The measure button of the main window's tool bar: asks for the lower and upper size bounds the elements are
 * measured against ({@link MainWindow#editSizeBounds()}).
 */
class MeasureAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;

	MeasureAction(MainWindow window, String name) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.editSizeBounds();
	}
}
