/*
 * Drives three listener components with synthetic mouse events sent through dispatchEvent. A link
 * label runs its action, a target clears its selection on a press, and a popup owner hides its
 * shown menu on a press.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The listeners that act on the mouse. */
class MouseListenersTest {
	/**
	 * Builds an event at (1,1) with one click of button 1 and no modifiers, and dispatches it so
	 * the component's own listeners receive it.
	 */
	private static void mouse(Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void clickOnALinkLabelRunsItsActionWithTheLabelAsSource() {
		List<ActionEvent> runs = new ArrayList<>();
		// The action receives an event whose source is the label itself.
		ActionSource link = new ActionSource("open", runs::add);
		mouse(link, MouseEvent.MOUSE_CLICKED);
		assertEquals(1, runs.size());
		assertSame(link, runs.get(0).getSource());
	}

	@Test
	void pressClearsTheSelection() {
		SelectionTarget target = new SelectionTarget();
		target.select("a");
		mouse(target, MouseEvent.MOUSE_PRESSED);
		assertNull(target.selection);
	}

	@Test
	void pressDismissesThePopupShown() throws Exception {
		// The popup test runs on the event thread inside a visible frame, since a popup menu is
		// shown relative to a component on screen. The frame is disposed in finally even if an
		// assertion fails.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame();
			PopupOwner owner = new PopupOwner();
			try {
				frame.add(owner);
				frame.setBounds(100, 100, 300, 200);
				frame.setVisible(true);
				JPopupMenu menu = new JPopupMenu();
				menu.add(new JMenuItem("item"));
				owner.showPopup(menu, owner, 5, 5);
				assertTrue(menu.isShowing());
				mouse(owner, MouseEvent.MOUSE_PRESSED);
				assertFalse(menu.isShowing());
				// Besides hiding the menu, the press also clears the owner's reference to it.
				assertNull(owner.popup);
			} finally {
				frame.dispose();
			}
		});
	}
}
