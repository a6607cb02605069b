/*
 * Sends made-up COMPONENT_SHOWN events to three kinds of view. It checks what their listeners do:
 * reset the cursor, join the application's running session, or become the active view.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The listeners that act when their view is shown. */
class ComponentListenersTest {
	private static void show(Component c) {
		// dispatchEvent hands the event straight to the component's listeners, so no window or
		// layout is needed.
		c.dispatchEvent(new ComponentEvent(c, ComponentEvent.COMPONENT_SHOWN));
	}

	@Test
	void navigationPanelShowsTheDefaultCursorAgainWhenShown() {
		NavPanel panel = new NavPanel();
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		show(panel);
		assertEquals(Cursor.DEFAULT_CURSOR, panel.getCursor().getType());
	}

	@Test
	void viewJoinsTheSessionInProgressOnceAndNothingWithoutOne() {
		RefreshableView view = new RefreshableView();
		// Any session still open is finished first, so the first show finds no session and adds
		// nothing.
		App.Session old = App.getSession();
		if (old != null)
			old.finish();
		show(view);
		App.Session session = App.startSession();
		try {
			// The view is shown twice but is listed only once.
			show(view);
			show(view);
			assertEquals(List.of(view), session.getViews());
		} finally {
			session.finish();
		}
		// Finishing the session leaves App with no session.
		assertEquals(null, App.getSession());
	}

	@Test
	void shownViewBecomesTheActiveView() {
		ShownTarget first = new ShownTarget(), second = new ShownTarget();
		show(first);
		assertSame(first, Application.getActiveView());
		show(second);
		assertSame(second, Application.getActiveView());
		assertTrue(second.getComponentListeners().length > 0);
	}
}
