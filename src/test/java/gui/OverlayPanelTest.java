/*
 * Tests how an OverlayPanel dispatches mouse presses and releases to its buttons, sub-panels and
 * an ExpandButton, and how OverlayUtils resolves a conditional paint. Positions are never assumed:
 * each test dispatches one press at (1, 1) first, then reads element bounds back from getShape for
 * the viewer size.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import unnamed.EventType;

class OverlayPanelTest {

	private static final Dimension VIEWER = new Dimension(400, 300);

	@Test
	void buttonRunsOnPressAndReleaseOnItOnly() {
		OverlayPanel panel = new OverlayPanel(null);
		OverlayButton first = new OverlayButton(30, null);
		OverlayButton second = new OverlayButton(30, null);
		AtomicInteger runs = new AtomicInteger();
		// Only the second button has an action, so the counter counts its runs alone.
		second.setAction(e -> runs.incrementAndGet());
		panel.addButton(first);
		panel.addButton(second);
		OverlayPanel sub = new OverlayPanel(null);
		OverlayButton inSub = new OverlayButton(30, null);
		sub.addButton(inSub);
		panel.addElement(sub);
		panel.dispatch(EventType.EVT_TYPE_MOUSE_PRESSED, new Point(1, 1), VIEWER);
		Rectangle b = second.getShape(VIEWER).getBounds();
		Point onSecond = new Point((int) b.getCenterX(), (int) b.getCenterY());
		assertTrue(b.y > first.getShape(VIEWER).getBounds().y, "buttons stand one below the other");

		assertTrue(panel.dispatch(EventType.EVT_TYPE_MOUSE_PRESSED, onSecond, VIEWER));
		// A press over the button does not run it; the run waits for a release over it.
		assertEquals(0, runs.get());
		panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, onSecond, VIEWER);
		assertEquals(1, runs.get());

		panel.dispatch(EventType.EVT_TYPE_MOUSE_PRESSED, onSecond, VIEWER);
		// The release at (300, 250) is reported as unhandled, yet it drops the pressed button, so
		// the release over it that follows runs nothing.
		assertFalse(panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, new Point(300, 250), VIEWER));
		panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, onSecond, VIEWER);
		assertEquals(1, runs.get(), "a release elsewhere lets go of the button without running it");

		panel.dispatch(EventType.EVT_TYPE_MOUSE_PRESSED, onSecond, VIEWER);
		Rectangle s = inSub.getShape(VIEWER).getBounds();
		// The sub-panel takes this release, and the panel still lets go of the second button.
		assertTrue(panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, new Point((int) s.getCenterX(), (int) s.getCenterY()), VIEWER));
		panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, onSecond, VIEWER);
		assertEquals(1, runs.get(), "a release over a sub-panel lets go of the panel's buttons too");
	}

	@Test
	void expandButtonTogglesItsSubPanelAndShowsConditionalPaint() {
		OverlayPanel panel = new OverlayPanel(null);
		OverlayPanel sub = new OverlayPanel(null);
		sub.addButton(new OverlayButton(30, null));
		sub.setVisible(false);
		panel.addElement(sub);
		ExpandButton expand = new ExpandButton(Color.RED, Color.RED, Color.GREEN, Color.GRAY, null,
				EventType.EVT_TYPE_MOUSE_RELEASED);
		// Built to act on EVT_TYPE_MOUSE_RELEASED, the button toggles the sub-panel on each
		// release over it, with no press over it first.
		expand.setAction(e -> sub.setVisible(!sub.isVisible()));
		panel.addElement(expand);
		panel.dispatch(EventType.EVT_TYPE_MOUSE_PRESSED, new Point(1, 1), VIEWER);
		Rectangle b = expand.getShape(VIEWER).getBounds();
		Point on = new Point((int) b.getCenterX(), (int) b.getCenterY());

		panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, on, VIEWER);
		assertTrue(sub.isVisible());
		assertTrue(expand.isExpanded());
		assertEquals(panel.getSlotWidth(), sub.getShape(VIEWER).getBounds().x, "a sub-panel stands beside its panel");
		panel.dispatch(EventType.EVT_TYPE_MOUSE_RELEASED, on, VIEWER);
		assertFalse(sub.isVisible());

		// The array lets the lambda read a flag the test flips: resolve gives the first paint
		// while the supplier answers true, and the second once it answers false.
		boolean[] on3d = { true };
		java.awt.Paint p = OverlayUtils.conditionalPaint(Color.GREEN, Color.RED, () -> on3d[0]);
		assertEquals(Color.GREEN, OverlayUtils.resolve(p));
		on3d[0] = false;
		assertEquals(Color.RED, OverlayUtils.resolve(p));
	}
}
