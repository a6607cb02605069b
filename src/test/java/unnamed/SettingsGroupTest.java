/*
 * Checks SettingsGroup over two mouse-button settings stored in a test-only Preferences node.
 * Setting values counts changes and notifies a callback. Saving writes them and resets the count.
 * Saving is refused when two settings would share one button, and apply still resets the count.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import settings.SettingItem;

/** The groups of mouse button settings of the mouse settings screen. */
class SettingsGroupTest {
	/**
	 * A separate node under the user root, removed after each test so values do not carry from run
	 * to run.
	 */
	private final Preferences store = Preferences.userRoot().node("unnamed-test/settings-group");
	private final SettingItem rotate = new SettingItem(ControlKey.MOUSE_ROTATE_BUTTON, store, "LEFT");
	private final SettingItem pan = new SettingItem(ControlKey.MOUSE_PAN_BUTTON, store, "MIDDLE");

	@AfterEach
	void removeStore() throws Exception {
		store.removeNode();
	}

	@Test
	void choicesAreCountedAndSaved() {
		AtomicInteger changes = new AtomicInteger();
		// The callback counts each accepted change.
		SettingsGroup group = new SettingsGroup(List.of(rotate, pan), "Mouse", changes::incrementAndGet);

		assertTrue(group.setValue(ControlKey.MOUSE_PAN_BUTTON, "RIGHT"));
		// A key the group does not hold is refused and not counted.
		assertFalse(group.setValue(ControlKey.MOUSE_ZOOM_BUTTON, "RIGHT"));
		assertEquals(1, group.getChangeCount());
		assertEquals(1, changes.get());

		// A successful save stores RIGHT in the setting and resets the change count to zero.
		assertTrue(group.save());
		assertEquals("RIGHT", pan.getValue());
		assertEquals(0, group.getChangeCount());
	}

	@Test
	void oneButtonForTwoSettingsIsNotSaved() {
		SettingsGroup group = new SettingsGroup(List.of(rotate, pan), "Mouse", null);
		// Pan set to LEFT now clashes with rotate, which is LEFT too.
		group.setValue(ControlKey.MOUSE_PAN_BUTTON, "LEFT");

		// The clash makes save return false and leaves pan at its stored MIDDLE.
		assertFalse(group.save());
		assertEquals("MIDDLE", pan.getValue());

		// apply resets the change count even though nothing was saved.
		group.apply();
		assertEquals(0, group.getChangeCount());
	}
}
