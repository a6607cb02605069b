/*
 * Checks that a ViewManager's current time climbs while the direction is 1, holds at 0 and falls
 * at -1, sleeping between reads, so the test rests on real timing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The tracker window's time line: the views move on by the interval at each refresh while it plays. */
class ViewManagerTest {

	@Test
	void playsTheTimeLineForwardBackwardOrNot() throws Exception {
		ViewManager tracker = new ViewManager(10L, null, null);
		tracker.setPosition(1_000_000L, 0L, 1.0);
		tracker.setDirection(1);
		tracker.addView(new JPanel());
		Thread.sleep(300);
		tracker.setDirection(0);
		long forward = tracker.getCurrent().getTimeInMillis();
		assertTrue(forward > 1_000_000L);
		// The test expects whole steps of 10, so seven steps from 1,000,000 would give 1,000,070,
		// remainder 0.
		assertEquals(0, (forward - 1_000_000L) % 10);

		Thread.sleep(100);
		assertEquals(forward, tracker.getCurrent().getTimeInMillis());

		tracker.setCurrent(new Date(5_000_000L));
		tracker.setDirection(-1);
		Thread.sleep(300);
		tracker.stop();
		assertTrue(tracker.getCurrent().getTimeInMillis() < 5_000_000L);
	}
}
