package unnamed;

import javax.swing.JFrame;

/**
 * What a settings screen is shown for: the window that owns it and the controller of the views that its
 * settings act on.
 */
public interface SettingsContext {
	/** @return the controller of the views */
	ViewController getViewController();

	/** @return the window that owns the screen */
	JFrame getFrame();
}
