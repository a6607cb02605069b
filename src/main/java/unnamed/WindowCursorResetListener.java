package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener that resets the cursor of a FileChooser to default when a
 * component is shown.
 */
class WindowCursorResetListener extends ComponentAdapter {
	
	/** The FileChooser instance being managed. */
	final FileChooser owner;

	/**
	 * Create a cursor reset listener for a file chooser.
	 * 
	 * @param owner the FileChooser instance to manage
	 */
	WindowCursorResetListener(FileChooser owner) {
		this.owner = owner;
	}

	/**
	 * Called when the component is shown.
	 * Resets the mouse cursor to its default state.
	 * 
	 * @param e the component event
	 */
	@Override
	public void componentShown(ComponentEvent e) {
		this.owner.setCursor(Cursor.getDefaultCursor());
	}

}
