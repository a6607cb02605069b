package unnamed;

import javax.swing.JLabel;

/**
 * The line at the foot of the main window that tells what was done last.
 */
@SuppressWarnings("serial")
public class StatusBar extends JLabel {
	private static final StatusBar instance = new StatusBar();

	private StatusBar() {
		super(" ");
	}

	public static StatusBar getInstance() {
		return instance;
	}

	/** Shows a text; an empty one clears the line. */
	public void setStatus(String text) {
		setText(text == null || text.isEmpty() ? " " : text);
		Log.logger.info(text);
	}

	/** @return the status shown */
	public String getStatus() {
		return getText().trim();
	}

	/** @return the text of the key in the current language */
	public String translate(String key) {
		return Messages.get(key);
	}

	/** @return the same as {@link #translate(String)} */
	public String resolveText(String key) {
		return translate(key);
	}
}
