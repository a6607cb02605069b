/*
 * Builds the about dialog and takes the last mouse listener on its content as the link listener.
 * It checks that the cursor becomes a hand on enter and returns to the default on exit; dispose
 * releases the dialog's window.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * The link of the import summary: the hand cursor shows while the mouse is over it.
 */
class LinkClickListenerTest {

	@Test
	void linkShowsTheHandCursorWhileTheMouseIsOverIt() {
		AboutDialog dialog = new AboutDialog(null, new ActionController(null, new ScanModel()));
		// The cast relies on the link listener being the last listener added to the content.
		LinkClickListener listener = (LinkClickListener) dialog.content.getMouseListeners()[dialog.content
				.getMouseListeners().length - 1];
		MouseEvent event = new MouseEvent(dialog.content, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false);

		listener.mouseEntered(event);
		assertEquals(Cursor.HAND_CURSOR, dialog.content.getCursor().getType());
		listener.mouseExited(event);
		assertEquals(Cursor.DEFAULT_CURSOR, dialog.content.getCursor().getType());
		dialog.dispose();
	}
}
