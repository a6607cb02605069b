/*
 * Runs two tests on the event thread with visible windows. The auto-hide menu's eventDispatched is
 * called by hand with built events, so no real input is needed. The table's PopupTriggerListener
 * is given released events through dispatchEvent.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The popup menus that hide themselves, and the table listener that shows one. */
class PopupMenusTest {
	/**
	 * The click's position inside the source is 0,0 and only its screen position is given, so the
	 * menu has to decide by the screen location.
	 */
	private static MouseEvent clickAt(Component source, Point screen) {
		return new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, screen.x, screen.y, 1, false,
				MouseEvent.BUTTON1);
	}

	@Test
	void autoHideMenuStaysOnClicksOnItselfOrItsButtonAndHidesOnClicksOutside() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			OwnerWindow window = new OwnerWindow("w", "open");
			try {
				window.setBounds(100, 100, 300, 200);
				window.setVisible(true);
				AutoHidePopupMenu menu = window.menu;
				menu.add(new JMenuItem("item"));
				window.button.doClick();
				assertTrue(menu.isShowing());
				// Points 2 pixels inside the button and the menu on screen, so those clicks fall
				// within them.
				Point onButton = window.button.getLocationOnScreen();
				onButton.translate(2, 2);
				menu.eventDispatched(clickAt(window.button, onButton));
				assertTrue(menu.isShowing(), "a click on the button leaves the menu open");
				Point onMenu = menu.getLocationOnScreen();
				onMenu.translate(2, 2);
				menu.eventDispatched(clickAt(menu, onMenu));
				assertTrue(menu.isShowing(), "a click in the menu leaves it open");
				// Screen point (5,5) lies outside the window, which starts at (100,100), so it
				// misses both the button and the menu.
				menu.eventDispatched(clickAt(window, new Point(5, 5)));
				assertFalse(menu.isShowing(), "a click outside hides it");
				// The menu is reopened so that the key test starts from a showing menu.
				window.button.doClick();
				menu.eventDispatched(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
				assertFalse(menu.isShowing(), "a key hides it");
			} finally {
				window.dispose();
			}
		});
	}

	@Test
	void tableShowsItsMenuOnReleaseAndSelectsTheRowUnderAPopupTrigger() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			JTable table = new JTable(3, 2);
			JPopupMenu menu = new JPopupMenu();
			menu.add(new JMenuItem("item"));
			table.addMouseListener(new PopupTriggerListener(table, menu));
			try {
				frame.add(new JScrollPane(table));
				frame.setBounds(100, 100, 300, 200);
				frame.setVisible(true);
				table.setRowSelectionInterval(0, 0);
				// y is 2 pixels below the top of row 2, so the releases fall on the third row.
				int y = table.getCellRect(2, 1, true).y + 2;
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, y, 1, false,
						MouseEvent.BUTTON1));
				assertFalse(menu.isShowing(), "an ordinary click shows no menu");
				// Only a release with the popup-trigger flag set shows the menu; the earlier
				// release without it left the menu hidden. The trigger also moves the selection
				// from row 0 to row 2.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, y, 1, true,
						MouseEvent.BUTTON3));
				assertTrue(menu.isShowing());
				assertTrue(table.isRowSelected(2), "the row under the trigger is selected");
				assertFalse(table.isRowSelected(0));
			} finally {
				// The menu is hidden before the frame is disposed, since it was shown over the
				// frame.
				menu.setVisible(false);
				frame.dispose();
			}
		});
	}
}
