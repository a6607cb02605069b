package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.nio.file.Paths;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** The link to a file: it shows the hand cursor while the mouse is over it. */
class PathLinkListenerTest {

	@Test
	void linkShowsTheHandWhileTheMouseIsOverIt() {
		JLabel link = new JLabel("folder");
		link.addMouseListener(new PathLinkListener(Paths.get("."), link));
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
		assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
		assertEquals(Cursor.DEFAULT_CURSOR, link.getCursor().getType());
	}
}
