package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button of the {@link AboutWindow}: closes the window.
 */
class AboutCloseAction implements ActionListener {
	final AboutWindow window;

	AboutCloseAction(AboutWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}
}
