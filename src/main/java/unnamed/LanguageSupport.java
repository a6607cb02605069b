package unnamed;

import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JComponent;

/**
 * Puts the language chosen by the user in force in the windows: the texts are looked up again and the new
 * components are made in that language.
 */
public final class LanguageSupport {
	private LanguageSupport() {
	}

	/** Forgets the texts looked up so far and gives the open windows the locale of {@link Messages2}. */
	public static void refresh() {
		ResourceBundle.clearCache();
		JComponent.setDefaultLocale(Messages2.getLocale());
		for (Window w : Window.getWindows()) {
			if (w.isDisplayable()) {
				w.setLocale(Messages2.getLocale());
				w.invalidate();
				w.repaint();
			}
		}
	}
}
