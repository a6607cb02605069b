/*
 * Checks Table, which holds a Camera2 value. Assigning takes the camera selected in the shared
 * Application2, or null when the selection is no camera. A typed edit takes effect only on commit,
 * and committing again changes nothing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A table cell that takes the active camera. */
class TableTest {
	private final Table table = new Table(Camera2.class);

	/**
	 * The selection lives in a shared instance, so it is cleared after each test.
	 */
	@AfterEach
	void forgetTheSelectedCurve() {
		Application2.getInstance().selectCurve(null);
	}

	@Test
	void assignPutsTheActiveCameraIntoTheTable() {
		Camera2 camera = new Camera2("camera");
		Application2.getInstance().selectCurve(camera);
		// The pending typed text is overridden by the assign action below.
		table.edit("typed");
		table.createAssignAction().actionPerformed(null);
		assertSame(camera, table.getValue());

		Application2.getInstance().selectCurve(new CurveResource("no camera"));
		table.createAssignAction().actionPerformed(null);
		// The selected curve is not a Camera2, so the value becomes null.
		assertNull(table.getValue());
	}

	@Test
	void anEditTakesEffectOnlyWhenCommitted() {
		table.edit("first");
		assertNull(table.getValue());
		table.commit();
		assertEquals("first", table.getValue());
		// A second commit with no new edit keeps "first".
		table.commit();
		assertEquals("first", table.getValue());
	}
}
