package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * The program's main window as a plug-in sees it: a plug-in puts its own component in it and has it
 * drawn again.
 */
public class ActiveWindow {
	private final Window window;

	public ActiveWindow(Window window) {
		this.window = window;
	}

	/** Shows {@code content} as the whole content of the window. */
	public void setContent(Component content) {
		if (!(window instanceof RootPaneContainer))
			return;
		Container pane;
		if (content instanceof Container) {
			pane = (Container) content;
		} else {
			pane = new JPanel(new BorderLayout());
			pane.add(content, BorderLayout.CENTER);
		}
		((RootPaneContainer) window).setContentPane(pane);
		refresh();
	}

	/** Lays the window out and draws it again. */
	public void refresh() {
		if (window == null)
			return;
		window.revalidate();
		window.repaint();
	}
}
